/*
 * Bridges native code to NEOnlineHelper. Static entry points pack their arguments into a Bundle
 * and post a Message to a Handler on the application's main looper, and handleMessage unpacks it
 * and calls the matching helper method with the stored activity. Results come back through the
 * listener instances held in static fields, which wrap each result in a Runnable for the action
 * callback and then call the native methods declared at the end. init or init_listener must run
 * first, since they store the activity and callback that every other method and listener reads.
 * getSdkVersion, isMusicEnabled, getData and extend skip the handler and call the helper on the
 * caller's thread.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEExpandListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;

import java.util.HashMap;
import java.util.Map;

public class NENativeAdapter {
	private static final String TAG = "NE_SDK";

    /**
     * Message codes for the main-thread handler; each value must stay unique because handleMessage
     * switches on msg.what, and a code with no case is silently ignored.
     */
    private static final int MSG_ONCREATE = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_ONRESUME = 3;
    private static final int MSG_ONPAUSE = 4;
    private static final int MSG_ONRESTART = 5;
    private static final int MSG_ONDESTROY = 6;
    private static final int MSG_EXIT = 7;
    private static final int MSG_LOGIN = 8;
    private static final int MSG_LOGOUT = 9;
    private static final int MSG_CHARGE = 10;
    private static final int MSG_PAY = 11;
    private static final int MSG_SETROLEDATA = 12;
    private static final int MSG_SETDATA = 13;
    private static final int MSG_PAY_EXTEND = 14;
    private static final int MSG_SETPAYLISTENER = 15;
    private static final int MSG_PAY_V2 = 16;
    private static final int MSG_COMMON_API = 17;

    /**
     * Bundle keys shared by the posting methods and handleMessage; a key changed on only one side
     * makes getString return null and getInt return 0 in the handler.
     */
    private static final String CUSTOMPARAMS = "customParams";
    private static final String ROLEID = "roleId";
    private static final String ROLENAME = "roleName";
    private static final String ROLELEVEL = "roleLevel";
    private static final String ZONEID = "zoneId";
    private static final String ZONENAME = "zoneName";
    private static final String DATA_KEY = "data_key";
    private static final String DATA_VALUE = "data_value";
    private static final String PAY_UNITPRICE = "pay_unit_price";
    private static final String PAY_COUNT = "pay_count";
    private static final String PAY_ITEMNAME = "pay_item_name";
    private static final String PAY_CALLBACKINFO = "pay_callbackinfo";
    private static final String PAY_CALLBACKURL = "pay_callbackurl";

    private static final String PAY_PRODUCT_ID = "pay_product_id";
    private static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
    
    private static final String PAY_REMAIN = "pay_remain";

    /**
     * Set by init or init_listener and read by every helper call, including those that run later
     * on the main thread; null until then.
     */
    static Activity mActivity;
    /**
     * Receives every Runnable the listeners build; each listener dereferences it when a result
     * arrives, so it must be set before any SDK callback fires.
     */
    static NEActionCallback mActionCallback;

    /**
     * Created lazily by createHandler on the main looper; stays null while mActivity is null, and
     * sendMsg then drops messages.
     */
    private static Handler mainHandler;
    /**
     * Single listener instances created at class load and reused for every request of their kind;
     * the login listener is private because only init and init_listener register it.
     */
    static final NEOnlineInitListener mSFOnlineInitListener = new InitListener();
    static final NEOnlinePayResultListener mSFOnlinePayResultListener = new PayResultListener();
    private static final NEOnlineLoginListener mSFOnlineLoginListener = new LoginListener();
    static final NEOnlineExitListener mSFOnlineExitListener = new ExitListener();
    static final NEPayResultExtendListener mSFOnlinePayResultExtendListener = new PayResultExtendListener();
    static final NECommonApiListener mNECommonApiListener =new CommonApiListener();

    /**
     * 初始化
     *
     * @param activity
     * @param actionCallback
     */
    public static void init(final Activity activity, final NEActionCallback actionCallback) {

        // Both fields are stored first so that createHandler, called last, finds an activity and
        // the listeners find the callback.
        mActivity = activity;
        mActionCallback = actionCallback;

        // initNative is not called directly but handed to the action callback, like every other
        // native call in this class.
        actionCallback.callback(new Runnable() {

            @Override
            public void run() {
                initNative();
            }
        });

        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        createHandler();
    }



    /**
     * Calls the helper's three-argument onCreate directly on the caller's thread rather than
     * through the handler, with an anonymous listener that forwards the init result to
     * onInitResponse just as InitListener does.
     */
    public static void onCreate(final Activity activity, final String customParams) {
        NEOnlineHelper.onCreate(activity, customParams, new NEOnlineInitListener() {

            @Override
            public void onResponse(final String status, final String msg) {
                mActionCallback.callback(new Runnable() {

                    @Override
                    public void run() {
                        onInitResponse(status, msg);
                    }
                });
            }
        });
    }
    /**
     * 初始化 -注册回调, 该回调在onCreate调用后会被通知
     *
     * @param activity
     * @param actionCallback
     */
    public static void init_listener(final Activity activity, final String customParams, final NEActionCallback actionCallback) {

        mActivity = activity;
        mActionCallback = actionCallback;
        
        // Unlike init, the helper's onCreate runs here, before initNative is scheduled and before
        // the handler exists; its result is reported through the callback just stored.
        onCreate(activity, customParams);
        
        actionCallback.callback(new Runnable() {

            @Override
            public void run() {
                initNative();
            }
        });

        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        createHandler();
    }



    /**
     * 在应用程序的Activity的onCreate中调用:
     *
     * @see #onCreateWithOptions(String)
     */
    public static void onCreate() {
        // Sends no bundle. The handler chooses the helper overload from msg.peekData().
        sendMsg(MSG_ONCREATE, null);
    }
    
    /**
     * 在应用程序的Activity的onCreate中调用:
     *
     * @param customParams 储存自定义信息的参数
     */
    public static void onCreateWithOptions(String customParams) {
        // The key is the literal "customParams", the same string as CUSTOMPARAMS, and
        // handleMessage reads it by that literal; a non-null bundle selects the helper's
        // three-argument onCreate.
        Bundle data = new Bundle();
        data.putString("customParams", customParams);
        sendMsg(MSG_ONCREATE, data);
    }



	/**
     * 在应用程序的Activity的onStop中调用:
     */
    public static void onStop() {
        // Like the other lifecycle forwards, this only queues a message; the helper call happens
        // when the main looper processes it, in posting order.
        sendMsg(MSG_STOP,null);
    }

    /**
     * 在应用程序的Activity的onResume中调用:
     */
    public static void onResume() {
        sendMsg(MSG_ONRESUME, null);
    }

    /**
     * 在应用程序的Activity的onPause中调用:
     */
    public static void onPause() {
        sendMsg(MSG_ONPAUSE,null);
    }

    /**
     * 在应用程序的Activity的onRestart中调用:
     */
    public static void onRestart() {
        sendMsg(MSG_ONRESTART,null);
    }

    /**
     * 在应用程序的Activity的onDestroy中调用:
     */
    public static void onDestroy() {
        sendMsg(MSG_ONDESTROY,null);
    }

    /**
     * 显示退出界面
     */
    public static void exit() {
        // The exit result comes back through the shared ExitListener, either as onSDKExit or as
        // onNoExiterProvide.
        sendMsg(MSG_EXIT,null);
    }

    /**
     * 登录
     * @param customParams 自定义参数
     */
    public static void login(String customParams){
        Bundle data = new Bundle();
        data.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGIN,data);
    }

    /**
     * 退出
     * @param customParams 自定义参数
     */
    public static void logout(String customParams){
        Bundle data = new Bundle();
        data.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGOUT,data);
    }

    /**
     * 支付 <br>
     *
     * @param itemName 购买物品名称
     * @param unitPrice 单价
     * @param count 数量
     * @param callbackInfo 自定义信息，用于支付后服务器返回
     * @param callbackUrl 支付结果返回url
     */
    public static void charge(String itemName, int unitPrice, int count, String callbackInfo, String callbackUrl){
        // charge, pay, purchase and purchaseExtend pack the same item, price, count and callback
        // fields; they differ in the message code, which picks the helper method, and in the extra
        // product, currency and remain fields.
        Bundle data = new Bundle();
        data.putString(PAY_ITEMNAME, itemName);
        data.putInt(PAY_UNITPRICE, unitPrice);
        data.putInt(PAY_COUNT, count);
        data.putString(PAY_CALLBACKINFO, callbackInfo);
        data.putString(PAY_CALLBACKURL, callbackUrl);
        sendMsg(MSG_CHARGE, data);
    }

    /**
     * Same fields as charge but posted as MSG_PAY, whose case calls the helper's pay overload with
     * unitPrice before itemName.
     */
    public static void pay(int unitPrice, String itemName, int count, String callbackInfo, String callbackUrl){
        Bundle data = new Bundle();
        data.putString(PAY_ITEMNAME, itemName);
        data.putInt(PAY_UNITPRICE, unitPrice);
        data.putInt(PAY_COUNT, count);
        data.putString(PAY_CALLBACKINFO, callbackInfo);
        data.putString(PAY_CALLBACKURL, callbackUrl);
        sendMsg(MSG_PAY, data);
    }
    
    /**
     * Adds the product id and currency type; handled by MSG_PAY_V2, which calls the nine-argument
     * pay overload.
     */
    public static void purchase(int unitPrice, String cpProductId, String currentCyType , String itemName, int count, String callbackInfo, String callbackUrl) {
    
    	Bundle data = new Bundle();
        data.putString(PAY_ITEMNAME, itemName);
        data.putInt(PAY_UNITPRICE, unitPrice);
        data.putInt(PAY_COUNT, count);
        data.putString(PAY_CALLBACKINFO, callbackInfo);
        data.putString(PAY_CALLBACKURL, callbackUrl);
        data.putString(PAY_PRODUCT_ID, cpProductId);
        data.putString(PAY_CURRENT_CY_TYPE, currentCyType);
        
        sendMsg(MSG_PAY_V2,data);
    }
    
    /**
     * Adds a remain string to purchase's fields; the result still comes back through the ordinary
     * pay-result listener, while extended results need setPayResultExtendListener.
     */
    public static void purchaseExtend(int unitPrice, String cpProductId, String currentCyType , String itemName, int count, String callbackInfo, String callbackUrl,String remain) {
    	Bundle data = new Bundle();
        
    	data.putInt(PAY_UNITPRICE, unitPrice);
        data.putString(PAY_PRODUCT_ID, cpProductId);
        data.putString(PAY_CURRENT_CY_TYPE, currentCyType);
        data.putString(PAY_ITEMNAME, itemName);
        data.putInt(PAY_COUNT, count);
        data.putString(PAY_CALLBACKINFO, callbackInfo);
        data.putString(PAY_CALLBACKURL, callbackUrl);
        data.putString(PAY_REMAIN, remain);
        sendMsg(MSG_PAY_EXTEND,data);
    }


    /**
     * Role and zone values are all strings; a null argument reaches the helper as null.
     */
    public static void setRoleData(String roleId, String roleName, String roleLevel, String zoneId, String zoneName){
        Bundle data = new Bundle();
        data.putString(ROLEID, roleId);
        data.putString(ROLENAME,roleName);
        data.putString(ROLELEVEL, roleLevel);
        data.putString(ZONEID, zoneId);
        data.putString(ZONENAME, zoneName);
        sendMsg(MSG_SETROLEDATA,data);
    }

    /**
     * 获取渠道版本号
     */
    public static String getSdkVersion(){
        // Answered synchronously on the caller's thread, without the handler.
        return NEOnlineHelper.getSdkVersion();
    }

    /**
     * 获得是否开启了背景音乐配置
     */
    public static boolean isMusicEnabled() {
        // Reads mActivity directly, so it depends on init having run.
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }
    
    /**
     * 传递其他参数 <br>
     * 必须初始化后才能调用该方法
     *
     * @param key           信息和类型
     * @param callbackCount 回调数量, 回调序号从1开始
     */
    public static String extend(String key, int callbackCount){
    	
    	// Builds one listener per requested callback under the keys "callback1" to "callbackN";
    	// for callbackCount 3 the keys are callback1, callback2 and callback3, and a response on
    	// callback2 reaches native code as onExtendResponse(2, status, msg). A count of zero or
    	// less gives an empty map.
    	Map<String, NEExpandListener> callbackMap =  new HashMap<String,NEExpandListener>();
    	
    	for ( int j = 0; j < callbackCount; ++j) {

			// i is a fresh final copy per iteration, so each anonymous listener keeps its own
			// 1-based index rather than the loop counter.
			final int i = j + 1;
			callbackMap.put("callback" + String.valueOf(i), new NEExpandListener() {
				
				@Override
				public void onResponse(final String status, final String msg) {
					mActionCallback.callback(new Runnable() {

						@Override
						public void run() {
							onExtendResponse(i, status, msg);
						}
					});
				}
			});
		}
    	
        // Runs on the caller's thread, unlike the posted requests, and returns whatever string the
        // helper returns.
        return NEOnlineHelper.extend(mActivity, key, callbackMap);
    }

    public static void setData(String key,String value){
        Bundle data = new Bundle();
        data.putString(DATA_KEY, key);
        data.putString(DATA_VALUE, value);
        sendMsg(MSG_SETDATA,data);
    }
    
    public static String getData(String key, String value) {
    	// Synchronous read through the helper with the stored activity; both arguments are passed
    	// through unchanged.
    	return NEOnlineHelper.getData(mActivity, key, value);
    }
    
    public static void setPayResultExtendListener() {
    	// Posts a request to register the shared PayResultExtendListener, whose results reach
    	// native onPayResponse.
    	sendMsg(MSG_SETPAYLISTENER,null);
    }
    
    // 接口调用，在主线程中发起
    public static void callCommonApi(String key, String value) {
    	// Uses the same keys as setData but MSG_COMMON_API, whose case also passes the shared
    	// CommonApiListener; that listener hands the int status to onCommonApiResponse's first
    	// parameter.
    	Bundle data = new Bundle();
        data.putString(DATA_KEY, key);
        data.putString(DATA_VALUE, value);
        sendMsg(MSG_COMMON_API,data);
    }
    
    // 调试辅助日志，可在 android.logcat 查找到
    public static void androidLog(String tag, String message) {
		// Always logs at error level, whatever the message.
		Log.e(tag, message);
	}
    
    public static void sendMsg(int what ,Bundle data){

        // Creates the handler on first use if none exists; when mActivity is still null
        // createHandler logs and this message is dropped.
        if (mainHandler == null){
            createHandler();
            if (mainHandler == null){
                return;
            }
        }
        
        // A null data bundle leaves msg.peekData() null, which handleMessage uses to tell the two
        // onCreate requests apart; getData() on other messages then returns an empty bundle.
        Message msg = new Message();
        msg.what = what ;
        msg.setData(data);
        // sendMessage returns at once; the message runs later on the main thread in the order
        // posted.
        mainHandler.sendMessage(msg);
    }



    public static void createHandler(){

        // Without an activity there is no application to take the main looper from, so the handler
        // is left null.
        if (mActivity == null ){
            Log.e(TAG, "NENativeAdapter is not init");
            return;
        }

        if (mainHandler == null){
            // Bound to the application's main looper, so every helper call in handleMessage runs
            // on the main thread whatever thread posted the message.
            mainHandler = new Handler(mActivity.getApplication().getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_ONCREATE:
                            // No bundle means onCreate() posted this, so the one-argument helper
                            // overload is used; onCreateWithOptions always attaches one.
                            if (msg.peekData() != null) {
                                String customParams=msg.getData().getString("customParams");
                                NEOnlineHelper.onCreate(mActivity,customParams,mSFOnlineInitListener);
                            } else {
                                NEOnlineHelper.onCreate(mActivity);
                            }
                            break;
                        case MSG_STOP:
                            NEOnlineHelper.onStop(mActivity);
                            break;
                        case MSG_ONRESUME:
                            NEOnlineHelper.onResume(mActivity);
                            break;
                        case MSG_ONPAUSE:
                            NEOnlineHelper.onPause(mActivity);
                            break;
                        case MSG_ONRESTART:
                            NEOnlineHelper.onRestart(mActivity);
                            break;
                        case MSG_ONDESTROY:
                            NEOnlineHelper.onDestroy(mActivity);
                            break;
                        case MSG_EXIT:
                            NEOnlineHelper.exit(mActivity, mSFOnlineExitListener);
                            break;
                        case MSG_LOGIN:
                            NEOnlineHelper.login(mActivity,msg.getData().getString(CUSTOMPARAMS));
                            break;
                        case MSG_LOGOUT:
                            NEOnlineHelper.logout(mActivity,msg.getData().getString(CUSTOMPARAMS));
                            break;
                        case MSG_CHARGE:
                            // Locals declared in this case stay in scope for the later cases
                            // because the whole switch is one block; each later case assigns them
                            // before use.
                            String itemName = msg.getData().getString(PAY_ITEMNAME);
                            // getInt returns 0 for a missing key, so a price or count never
                            // arrives as null.
                            int unitPrice =  msg.getData().getInt(PAY_UNITPRICE);
                            int count = msg.getData().getInt(PAY_COUNT);
                            String callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                            String callbackUrl = msg.getData().getString(PAY_CALLBACKURL);
                            NEOnlineHelper.charge(mActivity,itemName,unitPrice,count,callbackInfo,callbackUrl,mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY:
                        	itemName = msg.getData().getString(PAY_ITEMNAME);
                            unitPrice =  msg.getData().getInt(PAY_UNITPRICE);
                            count = msg.getData().getInt(PAY_COUNT);
                            callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                            callbackUrl = msg.getData().getString(PAY_CALLBACKURL);
                            NEOnlineHelper.pay(mActivity,unitPrice,itemName,count,callbackInfo,callbackUrl,mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY_V2: 
                        	itemName = msg.getData().getString(PAY_ITEMNAME);
                            unitPrice =  msg.getData().getInt(PAY_UNITPRICE);
                            count = msg.getData().getInt(PAY_COUNT);
                            callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                            callbackUrl = msg.getData().getString(PAY_CALLBACKURL);
                            String cpProductId =  msg.getData().getString(PAY_PRODUCT_ID);
                            String currentCyType = msg.getData().getString(PAY_CURRENT_CY_TYPE);
                            NEOnlineHelper.pay(mActivity,unitPrice,itemName,cpProductId,currentCyType,count,callbackInfo,callbackUrl,mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY_EXTEND: 
                        	
                        	unitPrice =  msg.getData().getInt(PAY_UNITPRICE);
                        	        			
                        	cpProductId =  msg.getData().getString(PAY_PRODUCT_ID);
                            currentCyType = msg.getData().getString(PAY_CURRENT_CY_TYPE);
                        	itemName = msg.getData().getString(PAY_ITEMNAME);
                            count = msg.getData().getInt(PAY_COUNT);
                            callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                            callbackUrl = msg.getData().getString(PAY_CALLBACKURL);                        
                            String remain = msg.getData().getString(PAY_REMAIN);
                            NEOnlineHelper.payExtend(mActivity,unitPrice,cpProductId,currentCyType,itemName,count,callbackInfo,callbackUrl,remain,mSFOnlinePayResultListener);
                            break;
                            
                        case MSG_SETPAYLISTENER:
                        	// Only setPayResultExtendListener posts this message, so the extended
                        	// listener is registered only after it is called.
                        	NEOnlineHelper.setPayResultExtendListener(mActivity, mSFOnlinePayResultExtendListener);
                            break;
                            
                        case MSG_SETROLEDATA:
                            String roleId = msg.getData().getString(ROLEID);
                            String roleName = msg.getData().getString(ROLENAME);
                            String roleLevel = msg.getData().getString(ROLELEVEL);
                            String zoneId = msg.getData().getString(ZONEID);
                            String zoneName = msg.getData().getString(ZONENAME);
                            NEOnlineHelper.setRoleData(mActivity,roleId,roleName,roleLevel,zoneId,zoneName);
                            break;
                        case MSG_SETDATA:
                            String key = msg.getData().getString(DATA_KEY);
                            String value = msg.getData().getString(DATA_VALUE);
                            NEOnlineHelper.setData(mActivity,key,value);
                            break;
                        case MSG_COMMON_API:
                        	key = msg.getData().getString(DATA_KEY);
                            value = msg.getData().getString(DATA_VALUE);
                            // The one CommonApiListener serves every common API call, so native
                            // code tells responses apart by the api string it receives.
                            NEOnlineHelper.callCommonApi(mActivity,key,value,mNECommonApiListener);
                            break;
                        // Unknown codes are ignored without logging.
                        default:
                            break;
                    }
                }
            };
        }
    }



    /**
     * Implemented in native code; in this class and its listeners they are only called from
     * Runnables passed to mActionCallback.
     */
    public static native void initNative(); // 初始化的回调
    public static native void onSDKExit(boolean sdkExit); // 退出回调
    public static native void onNoExiterProvide(); // 退出回调 未提供退出
    public static native void onSuccess(String quantity); // 支付成功回调
    public static native void onOderNo(String oderNo); // 订单号回调
    public static native void onFailed(String msg); // 支付取消或失败
    public static native void onLoginSuccess(NEOnlineUser user, String token); // 登录成功回调
    public static native void onLogout(String token); // 退出回调
    public static native void onLoginFailed(String msg,String token); // 登录失败
    public static native void onSwitchAccount(NEOnlineUser user,String token); // 账户切换
    public static native void onPayResponse(String key,String value); // 支付接口返回的数据
    public static native void onInitResponse(String key,String value); // 初始化接口返回的数据
    public static native void onExtendResponse(int index,String key,String value); // 扩展接口返回的数据
    public static native void onCommonApiResponse(int index,String key,String value); // 通用接口返回的数据
    
}
