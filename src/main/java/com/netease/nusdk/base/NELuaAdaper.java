/*
 * Connects a Lua game script to the online helper: Lua passes integer function ids, the helper
 * reports results through callbacks, and each result is turned into a JSON string and sent to the
 * Lua function by reflection. All state is static, so init must run first. It stores the activity
 * and the NEActionCallback that every delivery is scheduled through, and without that callback
 * runGLThreadCallBack drops each result. Init, login and extend ids are kept and released only
 * when replaced. Ids passed to exit, charge and the purchase methods are released after their one
 * call, and -1 means no listener.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.utils.ConstantStrings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NELuaAdaper {

    private final static String TAG = "newarning";
    private final static String MESSAGE_STR = "msg";
    private final static String RESULTE_STR = "result";
    /**
     * Set by init and passed to every helper call; its class loader finds the bridge class, so a
     * bridge call before init fails into the caught-exception warning.
     */
    private static Activity mActivity;
    /**
     * Lua function id for init results; -1 means none registered, which makes runGLThreadCallBack
     * skip delivery.
     */
    static int mLuaInitCallbackFunc = -1;
    static int mLuaLoginCallBackFunc = -1;
    /**
     * Init result JSON kept for setInitListener when it could not be delivered; null again once
     * replayed.
     */
    static String mInitResponse;
    /**
     * Receives every NEAction that runGLThreadCallBack builds; set only by init.
     */
    private static NEActionCallback mActionCallback;

    /**
     * Id given by the latest extend call and shared by all of its listeners; the next extend
     * releases it before storing its own.
     */
    private static int mLuaExtenCallBackFunc = -1;

    /**
     * Maps null or empty text to the literal string "nil", so getLuaStr(null) and getLuaStr("")
     * both give "nil" while "ok" passes through unchanged.
     */
    static String getLuaStr(String content) {
        return (null != content && content.length() > 0) ? content : "nil";
    }


    /**
     * Wraps the helper's init result as JSON; a failure with a null message becomes
     * {"result":false, "msg":"nil"}, since JSONObject.quote adds the quotes and escapes.
     */
    public static void onCreate(Activity activity, final String gameId) {
        NEOnlineHelper.onCreate(activity, gameId, new NEInitCB() {
            @Override
            public void initResult(boolean result, String errorMsg) {
                String error = getLuaStr(errorMsg);
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + result + ", "
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(error)
                        + "}";
                runGLThreadCallBack(mLuaInitCallbackFunc, response, result);
                // The response is cached only when it was dropped for want of a listener;
                // setInitListener replays it once and then clears it.
                if (null == mActionCallback || -1 == mLuaInitCallbackFunc)
                    mInitResponse = response;
            }
        });
    }

    /**
     * Stores the activity and action callback before onCreate so the init result can be delivered
     * at all. It then registers one login listener whose results go to the id that
     * setLoginListener stored last, read when the result arrives.
     */
    public static void init(Activity activity, final String gameId,
                            NEActionCallback callback) {
        mActivity = activity;
        mActionCallback = callback;
        onCreate(activity, gameId);
        NEOnlineHelper.setLoginListener(mActivity, new NeACB() {

            @Override
            public void result(boolean success, String userInfo, String errorMsg) {
                String error = getLuaStr(errorMsg);
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + success + ", "
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(error)
                        + "}";
                runGLThreadCallBack(mLuaLoginCallBackFunc, response, success);
            }
        });
    }

    private static void removeLuaFunc(int callbackFunc) {
        if (-1 != callbackFunc)
            callCocos2dxLuaJavaBridgeReleaseLuaFunction(callbackFunc);
    }

    /**
     * Delivery is deferred: the NEAction is only handed to the action callback, which decides when
     * action runs. The id and response are captured as finals, and oneShot is fixed from the ids
     * stored at scheduling time, not at run time.
     */
    public static void runGLThreadCallBack(final int callbackFunc, final String response, final boolean success) {
        //如果callbackFunc为-1，则ActionCall放弃执行（或者执行一个空操作）
        if (null == mActionCallback || -1 == callbackFunc)
            return;
        // The login, init and extend ids serve every response; their setter (or the next extend)
        // releases them when it replaces them.
        final boolean oneShot = callbackFunc != mLuaLoginCallBackFunc
                && callbackFunc != mLuaInitCallbackFunc && callbackFunc != mLuaExtenCallBackFunc;
        //使用NEActionCallback的回调是为了保证回调操作在GL线程中执行
        mActionCallback.callback(new NEAction() {
            @Override
            public void action() {
                callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(callbackFunc, response);
                // Any other Lua function id is released right after its single call, so it serves
                // one response only.
                if (oneShot)
                    removeLuaFunc(callbackFunc);
            }
        });
    }

    /**
     * On completion the Lua id is called with an empty string and then released, unless it equals
     * one of the stored listener ids.
     */
    public static void exit(final int callbackFunc) {
        NEOnlineHelper.exit(mActivity, new NECPCB() {
            @Override
            public void onComplete() {
                runGLThreadCallBack(callbackFunc, "", true);
            }
        });
    }

    /**
     * 显示登录界面
     */
    public static void login(String json) {
        NEOnlineHelper.login(mActivity, json);
    }

    /**
     * 登出游戏
     */
    public static void logout(String json) {
        NEOnlineHelper.logout(mActivity, json);
    }

    /**
     * 回调当前用户所处状态
     */
    public static void setLoginListener(int callbackFunc) {
        // Releases the previous login function before overwriting the slot; storing -1 means later
        // login results are dropped.
        removeLuaFunc(mLuaLoginCallBackFunc);
        mLuaLoginCallBackFunc = callbackFunc;
    }


    /**
     * 设置初始化回调监听
     */
    public static void setInitListener(int callbackFunc) {
        // Same replace-and-release step as for login, for the init slot.
        removeLuaFunc(mLuaInitCallbackFunc);
        mLuaInitCallbackFunc = callbackFunc;
        // Replays a cached init result once, for example when initialisation finished before Lua
        // registered, then clears it so a later setInitListener receives nothing.
        if (-1 != callbackFunc && null != mInitResponse) {
            runGLThreadCallBack(mLuaInitCallbackFunc, mInitResponse, true);
            mInitResponse = null;
        }
    }

    public static void setPayResultExtendListener(final int callbackFunc) {
        // Every extended pay result is formatted like the others below and sent to callbackFunc
        // through runGLThreadCallBack.
        NEOnlineHelper.setPayResultExtendListener(mActivity, new NEPayResultCB() {

            @Override
            public void payResult(boolean success, String orderId, String merchantId, String payDesc, String errorMsg) {
                // orderId, merchantId and payDesc are inserted between literal quotes, while only
                // msg goes through JSONObject.quote; missing values read "nil", e.g.
                // {"result":true, "orderId" :"nil", ...}.
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + success + ", "
                        + "\"orderId\" :\"" + getLuaStr(orderId) + "\","
                        + "\"merchantId\" :\"" + getLuaStr(merchantId) + "\","
                        + "\"payDesc\" :\"" + getLuaStr(payDesc) + "\","
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(getLuaStr(errorMsg))
                        + "}";
                runGLThreadCallBack(callbackFunc, response, success);
            }
        });
    }

    /**
     * 获取当前游戏的背景音乐和音效开关是否打开了
     */
    public static boolean isMusicEnabled() {
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * 显示充值界面
     */
    public static void charge(final String amount,
                              final int paymethod,
                              final int type,
                              final String serviceCode,
                              final String gateType,
                              final int callbackFunc) {
        // The pay result is formatted as in setPayResultExtendListener and sent once to
        // callbackFunc, which is released after that call.
        NEOnlineHelper.charge(mActivity, amount, paymethod, type, serviceCode, gateType, new NEPayResultCB() {

            @Override
            public void payResult(boolean success, String orderId, String merchantId, String payDesc, String errorMsg) {
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + success + ", "
                        + "\"orderId\" :\"" + getLuaStr(orderId) + "\","
                        + "\"merchantId\" :\"" + getLuaStr(merchantId) + "\","
                        + "\"payDesc\" :\"" + getLuaStr(payDesc) + "\","
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(getLuaStr(errorMsg))
                        + "}";
                runGLThreadCallBack(callbackFunc, response, success);
            }
        });
    }

    /**
     * 显示支付界面
     */
    public static void purchase(final int type,
                                final String productName,
                                final String extra,
                                final String amount,
                                final int paymethod,
                                final String serviceCode,
                                final String gateType,
                                final int callbackFunc) {
        // Same result handling as charge; only the helper entry point and its arguments differ.
        NEOnlineHelper.pay(mActivity, type, productName, extra, amount, paymethod, serviceCode, gateType, new NEPayResultCB() {

            @Override
            public void payResult(boolean success, String orderId, String merchantId, String payDesc, String errorMsg) {
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + success + ", "
                        + "\"orderId\" :\"" + getLuaStr(orderId) + "\","
                        + "\"merchantId\" :\"" + getLuaStr(merchantId) + "\","
                        + "\"payDesc\" :\"" + getLuaStr(payDesc) + "\","
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(getLuaStr(errorMsg))
                        + "}";
                runGLThreadCallBack(callbackFunc, response, success);
            }
        });
    }

    /**
     * 扩展支付接口
     */
    public static void purchaseExtend(final int type,
                                      final String productName,
                                      final String extra,
                                      final String amount,
                                      final int paymethod,
                                      final String serviceCode,
                                      final String gateType,
                                      final String privateArgs,
                                      final int callbackFunc) {
        // Like purchase, with privateArgs forwarded to the helper's payExtend.
        NEOnlineHelper.payExtend(mActivity, type, productName, extra, amount, paymethod, serviceCode, gateType, privateArgs, new NEPayResultCB() {

            @Override
            public void payResult(boolean success, String orderId, String merchantId, String payDesc, String errorMsg) {
                String response = "{"
                        + "\"" + RESULTE_STR + "\":" + success + ", "
                        + "\"orderId\" :\"" + getLuaStr(orderId) + "\","
                        + "\"merchantId\" :\"" + getLuaStr(merchantId) + "\","
                        + "\"payDesc\" :\"" + getLuaStr(payDesc) + "\","
                        + "\"" + MESSAGE_STR + "\":" + JSONObject.quote(getLuaStr(errorMsg))
                        + "}";
                runGLThreadCallBack(callbackFunc, response, success);
            }
        });
    }

    /**
     * 上传游戏角色数据
     */
    public static void setRoleData(final String roleId, final String roleLevel,
                                   final String vipLevel, final String zoneId, final String score) {
        // Passes all five role strings to the helper as given, with the stored activity.
        NEOnlineHelper.setRoleData(mActivity, roleId, roleLevel, vipLevel, zoneId, score);
    }

    /**
     * 保存 int 类型key - value数据
     */
    public static void setDataInt(final String key, final int value) {
        // Each setData wrapper picks the helper overload that matches its value type: int,
        // boolean, String or float.
        NEOnlineHelper.setData(mActivity, key, value);
    }

    /**
     * 保存 boolean 类型key - value数据
     */
    public static void setDataBoolean(final String key, final boolean value) {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    /**
     * 保存 String 类型key - value数据
     */
    public static void setDataString(final String key, final String value) {
        NEOnlineHelper.setData(mActivity, key, value);
    }


    /**
     * 保存 float 类型key - value数据
     */
    public static void setDataFloat(final String key, final float value) {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    /**
     * Releases the previous extend id, then builds callBackCount listeners keyed "callback0" up to
     * "callback" + (n-1). For example, 3 gives callback0, callback1 and callback2, each holding
     * its index; zero or a negative count gives an empty map. The helper's returned string is
     * passed back unchanged.
     */
    public static String extend(String extendData, int callBackCount, int callbackFunc) {
        removeLuaFunc(mLuaExtenCallBackFunc);
        mLuaExtenCallBackFunc = callbackFunc;
        //创建回调集合
        Map<String, SFExpandListener> listeners = new HashMap<>();
        for (int i = 0; i < callBackCount; i++) {
            listeners.put("callback" + i, new SFLuaExpandListener(i, callbackFunc));
        }
        return NEOnlineHelper.extend(mActivity, extendData, listeners);
    }

    /**
     * One listener per extend slot; it remembers its slot index and the shared Lua id.
     */
    private static class SFLuaExpandListener implements SFExpandListener {

        private int mCallBackIndex;
        private int mLuaCallBackFunc;

        private SFLuaExpandListener(int callbackIndex, int luaCallbackFunc) {
            this.mCallBackIndex = callbackIndex;
            this.mLuaCallBackFunc = luaCallbackFunc;
        }

        @Override
        public void callback(final String jsonParam) {
            // The index tags the response; index 2 gives "SF_ExtendCallback_2". jsonParam is
            // inserted raw, so it must already be JSON text; null becomes the token null.
            String callbackExtend = "SF_ExtendCallback_" + mCallBackIndex;
            String response = "{"
                    + "\"jsonParam\":" + jsonParam + ", "
                    + "\"callbackExtend\":" + JSONObject.quote(callbackExtend)
                    + "}";
            // While this id is still the stored extend id it is not released after the call, so a
            // slot can fire more than once.
            runGLThreadCallBack(mLuaCallBackFunc, response, true);
        }
    }

    /**
     * 通过反射释放Lua函数
     */
    static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(int luaFunctionId) {
        // Loads the bridge class by a name decoded from ConstantStrings and invokes its static
        // method that takes the int id. Any failure, including a missing class or a call before
        // init, is only logged.
        final String reflexClsName;
        try {
            reflexClsName = IUtils.bytesToString(ConstantStrings.BRIDGE_CLASS);
            Class<?> reflexCls = mActivity.getClassLoader().loadClass(reflexClsName);
            Method reflexContrustMethod = reflexCls.getMethod(
                    IUtils.bytesToString(ConstantStrings.RELEASE_METHOD), int.class);
            reflexContrustMethod.invoke(null,
                    luaFunctionId);
        } catch (Exception e) {
            Log.w(TAG, IUtils.bytesToString(ConstantStrings.BRIDGE_CLASS) + " not found");
        }
    }

    /**
     * 通过反射执行Lua函数
     */
    static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(
            int luaFunctionId, String arg) {
        // Same lookup as the release call, but the method takes an int and a String; on failure
        // the Lua call is skipped and only a warning is logged.
        final String reflexClsName;
        try {
            reflexClsName = IUtils.bytesToString(ConstantStrings.BRIDGE_CLASS);
            Class<?> reflexCls = mActivity.getClassLoader().loadClass(reflexClsName);
            Method reflexContrustMethod = reflexCls.getMethod(
                    IUtils.bytesToString(ConstantStrings.CALL_WITH_STRING_METHOD), int.class,
                    String.class);
            reflexContrustMethod.invoke(null,
                    luaFunctionId, arg);
        } catch (Exception e) {
            Log.w(TAG, IUtils.bytesToString(ConstantStrings.BRIDGE_LOG_NAME) + " not found");
        }
    }
}
