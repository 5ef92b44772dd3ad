/*
 * Process-wide singleton that links callers to an adapter and relays login, logout, account-switch
 * and payment events. Adapter pieces (factory, pay extension, init listener, expander) are found
 * by reflection: a static method on a config class returns a class name, which is loaded through
 * the context's class loader, built with its no-argument constructor and cached in a field. On
 * login success or account switch it also starts heartbeat stats, a login request and a push
 * broadcast. These read the context field that getActivityStub sets, so a stub must be fetched
 * before login callbacks arrive.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IExpand;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.ConstantStrings;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.f.TrackerCenter;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.support.LoginRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class OnlineHelperImpl implements NEOnlineLoginListener {
    /**
     * Created lazily by getInstance under the class lock and never reset.
     */
    private static OnlineHelperImpl instance = null;

    NplAuthReceiver nplAuthReceiver;
    IntentFilter intentFilter;

    /**
     * Receives forwarded login events; when it is null, the callbacks only log that no listener is
     * set.
     */
    public NEOnlineLoginListener loginListener;
    private IInitListener initListener;

    /**
     * Cached after the first successful reflective load; a failed load leaves it null, so the next
     * call tries again.
     */
    private IAdapterFactory adapterFactory;
    private IExpand expander;

    /**
     * 判断是否是特殊版本的IAdapterFactory类
     */
    @SuppressWarnings("unused")
    private boolean isSpecialAdapter = false;
    /**
     * Latest order number reported by a pay result wrapper through onOderNo.
     */
    String orderNo;
    /**
     * Shared with the pay result wrappers, which refresh or preload its trackers.
     */
    TrackerCenter trackerCenter = new TrackerCenter();
    public IPayResultExpand payResultExpand;
    /**
     * Created lazily by LoginDelayRunnable on the thread that first runs it.
     */
    Handler handler = null;

    public String logTag = "NUSDK_NEOnlineHelperImpl";
    /**
     * Set by getActivityStub and read by the login and account-switch callbacks for auth,
     * heartbeat and the push broadcast.
     */
    private Context context = null;
    private IPayExtend payExtend;

    private OnlineHelperImpl() {
    }

    /**
     * synchronized makes the check and the creation one atomic step, so concurrent first calls
     * still share one instance.
     */
    public synchronized static OnlineHelperImpl getInstance() {
        if (instance == null) {
            instance = new OnlineHelperImpl();
        }
        return instance;
    }

    /**
     * Returns the adapter's activity stub and stores the given context for later login callbacks;
     * a failed factory load makes this call throw NullPointerException.
     */
    final IActivityStub getActivityStub(Context context) {
        this.context = context;

        IAdapterFactory adapterFactory = getAdapterFactory(context);

        return adapterFactory.activityStub();
    }

    /**
     * 通路初始化
     */
    public final void init(Activity activity, NEOnlineInitListener initListener) {

        // Fetches tracker components 1 and 2 in turn, discarding the results, before the user
        // center is initialized.
        if (trackerCenter != null) {
            for (int component = 1; component <= 2; component++) {
                trackerCenter.getComponent(component);
            }
        }
        // The caller's init listener travels only inside AgreementInitListener, together with this
        // helper and the activity.
        NeUserCenterApi.init(activity, new AgreementInitListener(this, activity, initListener));
        // A new filter is built on every init call and replaces any earlier one.
        intentFilter = new IntentFilter();
        intentFilter.addAction("nplAuthRequest");
        intentFilter.addAction("nplReactivateRequest");
    }

    public final void pay(Context context, int price,
                          String productId, String currencyType,
                          String unitName, int count,
                          String callbackInfo, String callbackUrl,
                          NEOnlinePayResultListener payResultListener) {

        Log.w(logTag, Utils.bytesToString(ConstantStrings.PAY_LOG) + " price =" + price + " unitName = " + (unitName == null ? "null" : unitName) + " count = " + count);
        Log.w(logTag, Utils.bytesToString(ConstantStrings.PAY_LOG) + " callBackInfo = " + (callbackInfo == null ? "null" : callbackInfo) + " callBackUrl = " + (callbackUrl == null ? "null" : callbackUrl));
        // The caller's listener is wrapped so that order-number and success events also update
        // this helper's orderNo and trackers.
        PayResultExtendCallback wrapper = new PayResultExtendCallback(this, payResultListener, productId, price);

        // The context is then cast to Activity to post PayLogRunnable on the UI thread, so a
        // context that is not an Activity throws ClassCastException and no payment starts.
        PayInfo payInfo = new PayInfo(unitName, currencyType, productId, price, count, callbackUrl, callbackInfo, wrapper);

        ((Activity) context).runOnUiThread(new PayLogRunnable(this, payInfo, context));
    }

    /**
     * Returns the cached factory, or loads it; if the configured class name equals the special
     * adapter name, ignoring case, isSpecialAdapter is set before loading. Any failure prints the
     * stack trace and returns null, leaving the cache empty.
     */
    public final IAdapterFactory getAdapterFactory(Context context) {
        if (adapterFactory != null) {
            return adapterFactory;
        }

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class configClass = classLoader.loadClass(Utils
                    .bytesToString(ConstantStrings.CONFIG_CLASS));
            // invoke(null) requires the config getter to be static; a null class name makes
            // equalsIgnoreCase throw, which the catch handles.
            String className = (String) configClass.getMethod(
                    Utils.bytesToString(ConstantStrings.GET_ADAPTER_FACTORY_METHOD)).invoke(null);

            Log.w(logTag, Utils.bytesToString(ConstantStrings.PAY_LOG) + ": classname = " + className);

            if (className.equalsIgnoreCase(Utils
                    .bytesToString(ConstantStrings.SPECIAL_ADAPTER_CLASS))) {
                isSpecialAdapter = true;
            }

            Class clazz = classLoader.loadClass(className);
            // newInstance needs an accessible no-argument constructor, and the field is filled
            // only after the instance is built.
            adapterFactory = (IAdapterFactory) clazz.newInstance();
            return adapterFactory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLogout(Object callbackData) {
        // The cleanup below runs whether or not a listener is set: the heartbeat stops,
        // CaisManager resets and the saved online user is cleared.
        if (loginListener != null) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGOUT_LOG));
            loginListener.onLogout(callbackData);
        } else {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGOUT_LOG)
                    + Utils.bytesToString(ConstantStrings.NO_LISTENER_LOG));
        }
        //停止上报心跳
        StatsManager.getInstance().stopHeartbeatTimer();
        CaisManager.getInstance().reset();

        //清除保存的onlineUser信息
        INEOnlineUserHoloder.setOnlineUser(null);
    }

    @Override
    public void onLoginSuccess(final NEOnlineUser onlineUser, final Object callbackData) {
        boolean needDoNplAuth = true;

        if (loginListener != null) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGIN_SUCCESS_LOG));

            Log.i(logTag, OnlineHelperImpl.class.getName() + ".onLoginSuccess. game will recieve it");

            // loginListener is not called directly here; the auth result goes to a
            // LoginSuccessListener built with this helper and the callback data, with
            // needDoNplAuth fixed at true.
            NERequestNplAuth.doRequestNplAuth(context, onlineUser, needDoNplAuth, new LoginSuccessListener(this, callbackData));
        } else {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGIN_SUCCESS_LOG)
                    + Utils.bytesToString(ConstantStrings.NO_LISTENER_LOG));
        }

        // From here on the steps run even without a listener: heartbeat stats use the stored
        // context, and a login request carries the product code, channel id and channel user id.
        StatsManager.getInstance().prepareHeartbeat(context);
        LoginRequest loginRequest = new LoginRequest();
        LoginInfo loginInfo = new LoginInfo(onlineUser.getProductCode(), onlineUser.getChannelId(), onlineUser.getChannelUserId());
        loginRequest.requestLogin(loginInfo);
        // 发送广播
        sendPushBroadcast(context, onlineUser.getChannelUserId(), onlineUser.getToken());

        onlineUser.getChannelId();
        onlineUser.getChannelUserId();
        // Trackers are initialized and then reloaded, in that order, and only on login success,
        // not on account switch.
        trackerCenter.initTrackers();
        onlineUser.getChannelUserId();
        trackerCenter.reloadTrackers();
    }

    @Override
    public void onLoginFailed(String errorMessage, Object callbackData) {
        if (loginListener != null) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGIN_FAILED_LOG));
            // Failures are forwarded as they come, with no auth step and no stats.
            loginListener.onLoginFailed(errorMessage, callbackData);
        } else {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.LOGIN_FAILED_LOG)
                    + Utils.bytesToString(ConstantStrings.NO_LISTENER_LOG));
        }
    }

    @Override
    public void onSwitchAccount(final NEOnlineUser onlineUser, final Object callbackData) {
        boolean needDoNplAuth = true;

        if (loginListener != null) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.SWITCH_ACCOUNT_LOG));
            Log.i(logTag, OnlineHelperImpl.class.getName() + ".onSwitchAccount. game will recieve it");

            // Same auth path as login success, but the result goes to a SwitchAccountListener.
            NERequestNplAuth.doRequestNplAuth(context, onlineUser, needDoNplAuth, new SwitchAccountListener(this, callbackData));
        } else {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.SWITCH_ACCOUNT_LOG)
                    + Utils.bytesToString(ConstantStrings.NO_LISTENER_LOG));
        }

        // Heartbeat, login request and push broadcast repeat for the new account, while the
        // trackers are left alone.
        StatsManager.getInstance().prepareHeartbeat(context);
        LoginRequest loginRequest = new LoginRequest();
        LoginInfo loginInfo = new LoginInfo(onlineUser.getProductCode(), onlineUser.getChannelId(), onlineUser.getChannelUserId());
        loginRequest.requestLogin(loginInfo);
        // 发送广播
        sendPushBroadcast(context, onlineUser.getChannelUserId(), onlineUser.getToken());
    }

    /**
     * Calls the stub's named no-argument method by reflection and returns its Boolean. If the
     * method is missing, inaccessible or throws, the failure is logged and true is returned, so a
     * stub without the method counts as enabled.
     */
    public final boolean isStubEnabled(Activity activity) {
        IActivityStub activityStub = getActivityStub(activity);
        Class clazz = activityStub.getClass();
        try {
            Boolean enabled = (Boolean) clazz.getMethod(Utils
                    .bytesToString(ConstantStrings.STUB_ENABLED_METHOD))
                    .invoke(activityStub);
            Log.w(logTag, Utils.bytesToString(ConstantStrings.STUB_ENABLED_METHOD)
                    + " r = " + enabled);
            return enabled;
        } catch (IllegalAccessException e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.STUB_ENABLED_METHOD)
                    + " e = " + e.toString());
        } catch (IllegalArgumentException e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.STUB_ENABLED_METHOD)
                    + " e = " + e.toString());
        } catch (InvocationTargetException e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.STUB_ENABLED_METHOD)
                    + " e = " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.STUB_ENABLED_METHOD)
                    + " e = " + e.toString());
        }

        return true;
    }

    /**
     * Same lookup as getAdapterFactory but with the pay-extension getter; any failure logs and
     * returns null without caching, so each later call tries again.
     */
    public final IPayExtend getPayExtend(Context context) {
        if (payExtend != null) {
            return payExtend;
        }

        try {
            ClassLoader classLoader = context.getClassLoader();
            String className = (String) classLoader
                    .loadClass(Utils.bytesToString(ConstantStrings.CONFIG_CLASS))
                    .getMethod(Utils.bytesToString(ConstantStrings.GET_PAY_EXTEND_METHOD)).invoke(null);
            payExtend = (IPayExtend) classLoader.loadClass(className).newInstance();
            return payExtend;
        } catch (Exception e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.PAY_EXTEND_NOT_FOUND_LOG));
            return null;
        }

    }

    /**
     * Cached like the other adapter pieces; it is null when the config class offers no usable init
     * listener.
     */
    private IInitListener getInitListener(Context context) {
        if (initListener != null) {
            return initListener;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            String className = (String) classLoader
                    .loadClass(Utils.bytesToString(ConstantStrings.CONFIG_CLASS))
                    .getMethod(Utils.bytesToString(ConstantStrings.GET_INIT_LISTENER_METHOD)).invoke(null);
            initListener = (IInitListener) classLoader.loadClass(className).newInstance();
            return initListener;
        } catch (Exception e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.GET_INIT_LISTENER_METHOD) + " not found");
            return null;
        }
    }

    /**
     * Returns true only when an adapter init listener exists and accepted the listener; the second
     * getInitListener call hits the cache filled by the first.
     */
    protected final boolean setInitListener(Context context, NEOnlineInitListener listener) {
        try {
            if (getInitListener(context) != null) {
                getInitListener(context).setInitListener(context, listener);
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.GET_INIT_LISTENER_METHOD) + " not support");
            return false;
        }

        return true;
    }

    /**
     * Delegates to the cached expander, or loads it the same way on first use and then delegates.
     * Load or expand failures on that first path return null, while failures on later cached calls
     * reach the caller.
     */
    public final String expand(Context context, String key, Map params) {
        if (expander != null) {
            return expander.expand(context, key, params);
        }

        try {
            ClassLoader classLoader = context.getClassLoader();
            String className = (String) classLoader
                    .loadClass(Utils.bytesToString(ConstantStrings.CONFIG_CLASS))
                    .getMethod(Utils.bytesToString(ConstantStrings.GET_EXPAND_METHOD)).invoke(null);
            expander = (IExpand) classLoader.loadClass(className).newInstance();

            if (expander != null)
                return expander.expand(context, key, params);

            return null;
        } catch (Exception e) {
            Log.w(logTag, Utils.bytesToString(ConstantStrings.GET_EXPAND_METHOD) + " not found");
            return null;
        }
    }

    /**
     * setPackage limits delivery to receivers in this app's own package; the extras carry the push
     * URL, app id, channel id, and the new user id and session token.
     */
    private void sendPushBroadcast(Context context, String newOpenId, String newSession) {
        // 发送广播
        Intent intent = new Intent();
        intent.setAction("NePushNotificationUserInfo");
        intent.setPackage(context.getPackageName());
        intent.putExtra("mPushUrl",
                NEConst.PUSH_URL);
        intent.putExtra("mAppId", String.valueOf(Utils.getAppId(context)));
        intent.putExtra("mChannelId", Utils.getChannelId(context));
        intent.putExtra("mOpenId", newOpenId);
        intent.putExtra("mSessionId", newSession);
        context.sendBroadcast(intent);
        Log.w(logTag, "NePushBroadcastReceiver: send");
    }

    /**
     * Checks only methods declared on this class itself, not inherited ones, and matches the exact
     * name whatever the parameters; a class with no declared methods gives false.
     */
    static boolean hasDeclaredMethod(Class clazz, String methodName) {
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method method : declaredMethods) {
            if (methodName.equals(method.getName())) {
                return true;
            }
        }
        return false;
    }
}
