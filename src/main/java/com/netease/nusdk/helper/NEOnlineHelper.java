/*
 * Static entry points through which a game drives a shared SDK core: each method fetches the
 * single OnlineHelperImpl instance and either hands a task to the activity's UI thread or acts at
 * once on the caller's thread. Lifecycle hooks, exit, login, logout, charge, the three-argument
 * pay, extended pay and activity results become Runnable objects passed to runOnUiThread. Listener
 * setters write fields on the shared instance, where later tasks can read them. Data, role and
 * common-API calls log their arguments, answer a few built-in keys or names here, and pass
 * everything else to the adapter's extend() object.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.creatorcode.CreatorCodeApi;
import com.netease.nusdk.lifecycle.ActivityResultTask;
import com.netease.nusdk.lifecycle.ChargeRunnable;
import com.netease.nusdk.lifecycle.DestroyTask;
import com.netease.nusdk.lifecycle.ExitTask;
import com.netease.nusdk.lifecycle.InitRunnable;
import com.netease.nusdk.lifecycle.LoginDelayRunnable;
import com.netease.nusdk.lifecycle.LogoutTask;
import com.netease.nusdk.lifecycle.OnlineHelperImpl;
import com.netease.nusdk.lifecycle.PauseTask;
import com.netease.nusdk.lifecycle.PayExtendRunnable;
import com.netease.nusdk.lifecycle.PayResultExtendCallback;
import com.netease.nusdk.lifecycle.PayRunnable;
import com.netease.nusdk.lifecycle.QueryCreatorCodeCallback;
import com.netease.nusdk.lifecycle.ResumeTask;
import com.netease.nusdk.lifecycle.RestartTask;
import com.netease.nusdk.lifecycle.SdkInitTask;
import com.netease.nusdk.lifecycle.StartTask;
import com.netease.nusdk.lifecycle.StopTask;
import com.netease.nusdk.lifecycle.SubmitCreatorCodeCallback;
import com.netease.nusdk.lifecycle.WithdrawSupportListener;
import com.netease.nusdk.usercenter.NeProfileActivity;
import com.netease.nusdk.utils.ConstantStrings;
import com.netease.nusdk.utils.Utils;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds no state of its own; every method reads or writes the OnlineHelperImpl singleton, so calls
 * from different activities share one core.
 */
public class NEOnlineHelper
{	
	/**
	 * SDK初始化，在UI线程中执行。
	 * @param activity 	当前Activity实例
	 */
	public static void onCreate( Activity activity)
	{
        // runOnUiThread runs the task at once when called on the main thread and queues it
        // otherwise, so these lifecycle hooks may be called from any thread.
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new InitRunnable(impl,activity);
		activity.runOnUiThread(r);
	}
	
	public static void onStart( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new StartTask(impl,activity);
		activity.runOnUiThread(r);
	}

	public static void onStop( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new StopTask(impl,activity);
		activity.runOnUiThread(r);
	}

	public static void onResume( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new ResumeTask(impl,activity);
		activity.runOnUiThread(r);
	}
	
	public static void onPause( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new PauseTask(impl,activity);
		activity.runOnUiThread(r);
	}
	
	public static void onRestart( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new RestartTask(impl,activity);
		activity.runOnUiThread(r);
	}
	
	public static void onDestroy( Activity activity)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new DestroyTask(impl,activity);
		// Destroy work goes through the same UI-thread path as the other hooks, so when called off
		// the main thread it runs after tasks already waiting in that queue.
		activity.runOnUiThread(r);
	}
	
	/**
	 * SDK 退出
	 * @param activity 
	 * @param listener 查看{@link NEOnlineExitListener}
	 */
	public static void exit(Activity activity, NEOnlineExitListener listener)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
		// Exit returns nothing; any outcome can only reach the caller through the listener handed
		// to the task.
		Runnable r = new ExitTask(impl,activity, listener);
		activity.runOnUiThread(r);
	}

    /**
     * SDK登录
     * @param activity
     * @param seq 登录流水号, object类型
     */
    public static void login(Activity activity, Object seq)
    {
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        // The seq object is handed to the task untouched, and login returns nothing, so results
        // can only come back through a listener such as the one set by setLoginListener.
        Runnable r = new LoginDelayRunnable(impl,activity, seq);
        activity.runOnUiThread(r);
    }

	/**
	 * SDK注销
	 * @param activity
	 * @param seq 注销流水号, object类型
	 */
	public static void logout(Activity activity,Object seq)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Runnable r = new LogoutTask(impl,activity, seq);
		activity.runOnUiThread(r);	
	}
	
	/**
	 * 设置SDK登录监听器
	 * @param activity
	 * @param lis 查看 {@link NEOnlineLoginListener}
	 */
	public static void setLoginListener(Activity activity, NEOnlineLoginListener lis)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
		// Stored straight on the shared instance, replacing any earlier listener; null is accepted
		// and shows up in the log as "null".
		impl.loginListener = lis;
		Log.i(impl.logTag,OnlineHelperImpl.class.getName()+".setLoginListener");
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.SET_LOGIN_LISTENER_MSG) + " lis = "  + (lis == null ? "null" : lis));
	}

    public static boolean isMusicEnabled(Activity activity){
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();
        // Answers with the core's isStubEnabled check for this activity, on the caller's thread
        // with nothing posted.
        return helper.isStubEnabled(activity);
    }
	
	/**
	 * SDK充值
	 * @param context 需为Activity
	 * @param itemName item名称
	 * @param price item价格
	 * @param count item数量
	 * @param callBackInfo 回调信息
	 * @param callbackUrl 回调地址
	 * @param listener 充值结果回调函数
	 */
	public static void charge(Context context, String itemName,
			int price, int count, String callBackInfo,
			String callbackUrl, NEOnlinePayResultListener listener)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.CHARGE_MSG) + " itemName = " + (itemName != null ? itemName : "null")
                + " price = " + price + " count = " + count);
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.CHARGE_MSG) + " callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));

        // PayInfo takes callbackUrl before callBackInfo, the reverse of this method's parameter
        // order; itemName fills the first slot.
        PayInfo payInfo = new PayInfo(itemName, price, count, callbackUrl, callBackInfo, listener);
        // The cast below needs an Activity; any other Context throws ClassCastException, after the
        // two log lines are already written.
        Runnable r = new ChargeRunnable(impl,context, payInfo);
		((Activity) context).runOnUiThread(r);
	}

    /**
     * SDK充值
     * @param context
     * @param price
     * @param orderInfo 账单信息
     * @param productId
     * @param unit
     * @param count
     * @param callBackInfo
     * @param callbackUrl
     * @param listener
     */
    public static void pay(Context context, int price, String orderInfo, String productId, String unit,
                               int count, String callBackInfo, String callbackUrl, NEOnlinePayResultListener listener) {

        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        // Unlike the other pay methods, nothing is posted here: impl.pay runs on the caller's
        // thread, and productId and unit are passed ahead of orderInfo.
        impl.pay(context, price, productId, unit, orderInfo, count, callBackInfo, callbackUrl, listener);
    }

	/**SDK充值
	 * @param context 需为Activity
	 * @param price
	 * @param unit
	 * @param count
	 * @param callBackInfo
	 * @param callbackUrl
	 * @param listener
	 */
	public static void pay(Context context, int price, 
			String unit, int count, 
			String callBackInfo, String callbackUrl, NEOnlinePayResultListener listener)
	{
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.PAY_MSG) + " price =" + price + " unitName = " + (unit != null ? unit : "null")
                + " count = " + count);
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.PAY_MSG)+" callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));

        // The unit string fills the same first slot of PayInfo that charge fills with itemName;
        // the two methods differ in the task type, PayRunnable against ChargeRunnable.
        PayInfo payInfo = new PayInfo(unit, price, count, callbackUrl, callBackInfo, listener);

        Runnable r = new PayRunnable(impl,payInfo,context);
		((Activity) context).runOnUiThread(r);
	}

    /**
     * 扩展充值，无扩展支付实现时按普通充值处理
     * @param context
     * @param price
     * @param accountInfo
     * @param productId
     * @param unit
     * @param count
     * @param callBackInfo
     * @param callbackUrl
     * @param remain
     * @param listener
     */

    public static void payExtend(Context context, int price, String accountInfo, String productId, String unit,
                               int count, String callBackInfo, String callbackUrl, String remain,
                               NEOnlinePayResultListener listener) {
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.PAY_EXTEND_MSG) + " price =" + price + " unitName = " + (unit != null ? unit : "null")
                + " count = " + count + " remain = "+(remain != null ? remain : "null"));
        Log.w(impl.logTag,Utils.bytesToString(ConstantStrings.PAY_EXTEND_MSG)+" callBackInfo = " + (callBackInfo != null ? callBackInfo : "null")
                + " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));

        // The caller's listener is wrapped once together with productId and price, so both
        // branches below report through this same callback.
        PayResultExtendCallback callback = new PayResultExtendCallback(impl, listener, productId, price);
        // With no extended-payment implementation for this context, falls back to impl.pay on the
        // caller's thread, and remain is not passed on; otherwise every value including remain is
        // packed into PayExtendInfo and posted to the UI thread.
        if(impl.getPayExtend(context) == null) {
            impl.pay(context, price, accountInfo, productId, unit, count, callBackInfo, callbackUrl, callback);
            return;
        }

        PayExtendInfo extendInfo = new PayExtendInfo(price, accountInfo, productId, unit, count, callBackInfo, callbackUrl, remain, callback);
        Runnable r = new PayExtendRunnable(impl, context, extendInfo);
        ((Activity) context).runOnUiThread(r);
    }

    /**
     * 设置游戏角色和区组数据
     * @param context
     * @param strRoleId
     * @param strRoleName
     * @param strRoleLevel
     * @param strServerId
     * @param strServerName
     */
    public static void setRoleData(Context context, String strRoleId, String strRoleName, String strRoleLevel, String strServerId,
                                   String strServerName)
    {
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();
        Log.w(helper.logTag,Utils.bytesToString(ConstantStrings.SET_ROLE_DATA_MSG) + " roleId = " + (strRoleId != null ? strRoleId : "null")
                + " roleName = " + (strRoleName != null ? strRoleName : "null") + " roleLevel = " +
                (strRoleLevel != null ? strRoleLevel : "null") + " zoneId = " + (strServerId != null ? strServerId : "null") +
                " zoneName = " + (strServerName != null ? strServerName : "null"));
        // Role data is only logged here; the adapter's extend() object receives all five strings
        // unchanged, on the caller's thread.
        helper.getAdapterFactory(context).extend().setRoleData(context, strRoleId, strRoleName, strRoleLevel, strServerId, strServerName);
    }

    /**
     * 设置游戏数据，key为userCenter时打开用户中心
     * @param context
     * @param key
     * @param value
     */
    public static void setData(Context context, String key, Object value){
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();
        Log.w(helper.logTag,Utils.bytesToString(ConstantStrings.SET_DATA_MSG) + " key = " + (key != null ? key : "null") +" value = " + (value != null ? value : "null"));

        // The key must not be null. "userCenter" in any letter case opens the profile screen for
        // every channel id but the one compared below; that channel, and every other key, go to
        // the adapter's setData.
        if (key.equalsIgnoreCase("userCenter")){
            if (!Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")){
                Intent profileIntent = new Intent(context, NeProfileActivity.class);
                // NEW_TASK is needed because the intent is started from the application context,
                // which has no activity task to join.
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithLog(context.getApplicationContext(), profileIntent);
                return;
            }
        }

        helper.getAdapterFactory(context).extend().setData(context, key, value);
    }

    /**
     * SDK初始化
     * @param activity
     * @param initOptions
     * @param listener
     */
    public static void onCreate(Activity activity, String initOptions, NEOnlineInitListener listener){
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        // Initialisation with init options and a result listener. The single-argument onCreate uses
        // InitRunnable instead.
        Runnable r = new SdkInitTask(impl,activity, listener,initOptions);
        activity.runOnUiThread(r);
    }

    /**
     * 扩展功能
     * @param activity
     * @param key ，功能名
     * @param params ，传递参数
     */
    public static String extend(Activity activity, String key, Map params) {
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        // Returns whatever the core's expand gives back for this key; it runs on the caller's
        // thread.
        return impl.expand(activity, key, params);
    }

    public static void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener) {
        OnlineHelperImpl impl = OnlineHelperImpl.getInstance();
        // A handler loaded earlier is given the listener first; the block below then loads a fresh
        // handler, replaces the field and passes the listener to it as well.
        if(impl.payResultExpand != null) {
            impl.payResultExpand.setPayResultExtendListener(activity, listener);
        }

        try {
            // the implementation class name is obtained reflectively and then instantiated
            ClassLoader loader = activity.getClassLoader();
            // Two-step lookup: a public no-argument static method on a fixed class returns the
            // handler's class name, which is then loaded through the activity's class loader and
            // built with its no-argument constructor.
            Class<?> clazz = loader.loadClass(Utils.bytesToString(ConstantStrings.PAY_RESULT_EXTEND_CLASS));
            Method m = clazz.getMethod(Utils.bytesToString(ConstantStrings.PAY_RESULT_EXTEND_METHOD));
            String clsName = (String)m.invoke(null);
            Class<?> expandClass = loader.loadClass(clsName);
            impl.payResultExpand = (IPayResultExpand)expandClass.newInstance();
            if(impl.payResultExpand != null) {
                impl.payResultExpand.setPayResultExtendListener(activity, listener);
            }

        } catch (Exception e) {
            // Any failure in loading, invoking or constructing ends here and is only logged; the
            // field is reassigned only after an instance has been built and cast, so a failure
            // before that point leaves the earlier handler in place.
            Log.w(impl.logTag, Utils.bytesToString(ConstantStrings.PAY_RESULT_EXTEND_METHOD) + " not found");
        }
    }

    public static String getData(Context context,String key, Object value){
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();

        Log.w(helper.logTag,Utils.bytesToString(ConstantStrings.GET_DATA_MSG) + " key = " + (key != null ? key : "null")
                + " value = " + (value != null ? value : "null"));

        // Four keys are answered locally, case-insensitively, and the key must not be null;
        // isUserCenterExist returns "YES" whatever the channel.
        if(key.equalsIgnoreCase("isUserCenterExist")){
            return "YES";
        }

        if(key.equalsIgnoreCase("getAppId")){
            return Utils.getAppId(context);
        }

        if(key.equalsIgnoreCase("getChannelId")){
            return Utils.getChannelId(context);
        }

        if(key.equalsIgnoreCase("getSubChannelId")){
            // String.valueOf turns the sub-channel id into text whatever type it comes as; an id
            // of 7 is returned as "7".
            return String.valueOf(Utils.getSubChannelId(context));
        }

        // Any key not matched above falls through to the adapter, whose answer becomes the return
        // value.
        return helper.getAdapterFactory(context).extend().getData(context, key, value);
    }

    public static void onActivityResult(Activity activity,int requestCode,int resultCode,Intent data){
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();
        // The request code, result code and data intent are stored in the task as given and used
        // when it runs on the UI thread.
        Runnable r = new ActivityResultTask(helper,activity, requestCode, resultCode, data);
        activity.runOnUiThread(r);
    }

    /**
     * 通用接口调用
     * @param context
     * @param apiName 接口名
     * @param apiArgs 接口参数
     * @param listener
     */
    public static void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener){
        OnlineHelperImpl helper = OnlineHelperImpl.getInstance();
        Log.w(helper.logTag, "callCommonApi: apiName = " + (apiName != null ? apiName : "null")
                + " apiArgs = " + (apiArgs != null ? apiArgs : "null"));

        // The API name must not be null. The four creator-code names are matched
        // case-insensitively and need context to be an Activity. Every other name is passed to
        // the adapter.
        if(apiName.equalsIgnoreCase("showCreatorCodeView")) {
            // The creator-code branches return nothing here; query, submit and withdraw report
            // through callback objects that wrap helper and listener, while show takes no listener
            // at all.
            CreatorCodeApi.show((Activity) context);
        } else if(apiName.equalsIgnoreCase("queryCreatorCode")) {
            CreatorCodeApi.queryCreatorCode((Activity) context, new QueryCreatorCodeCallback(helper, listener));
        } else if(apiName.equalsIgnoreCase("submitCreatorCode")) {
            CreatorCodeApi.submitCreatorCode((Activity) context, apiArgs, new SubmitCreatorCodeCallback(helper, listener));
        } else if(apiName.equalsIgnoreCase("withdrawSupport")) {
            // Withdrawing support is a submit with an empty code string, reported through its own
            // listener wrapper instead of SubmitCreatorCodeCallback.
            CreatorCodeApi.submitCreatorCode((Activity) context, "", new WithdrawSupportListener(helper, listener));
        } else {
            helper.getAdapterFactory(context).extend().callCommonApi(context, apiName, apiArgs, listener);
        }
    }

    public static String getSdkVersion(){
        // Returns a constant, so it needs no context and can be called before any onCreate.
        return NEConst.NUSDK_VERSION;
    }

    public static void startActivityWithLog(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return;
        }

        // The context must be able to start an activity outside a task, or the intent must carry
        // NEW_TASK, as the intent built in setData does.
        context.startActivity(intent);
    }

}
