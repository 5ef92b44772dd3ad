// Stand-in for the channel SDK (NPSDK: sign-in and pay) that the channel adapter calls:
// init answers at once, sign-in gives a guest account made and kept on this device, pay answers unpaid.
package com.netease.npsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.callback.NeLoginCallBack;

import java.util.UUID;

public class NPSDKHelper {
    private static final String TAG = "NPSDK";
    public static final int PAY_NOT_PAID = 1;

    private static CallerConfig config;

    public static void init(Activity activity, CallerConfig callerConfig, NeInitCallBack callBack) {
        config = callerConfig != null ? callerConfig : new CallerConfig.Builder().build();
        Log.d(TAG, "init country = " + config.getCountryCode() + " language = " + config.getLanguage());
        callBack.onInitSuccess();
    }

    /**
     * Signs in the device's guest account, making it on first use. Fails before init.
     */
    public static void login(Activity activity, NeLoginCallBack callBack) {
        if (config == null) {
            callBack.onLoginFail("npsdk not initialized");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("npsdk_guest", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = "guest_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", userId).apply();
        }
        Log.d(TAG, "login " + userId);
        callBack.onLoginSuccess(userId, UUID.randomUUID().toString());
    }

    public static void logout(Activity activity) {
        Log.d(TAG, "logout");
    }

    /**
     * No payment can be made here: every order ends unpaid.
     */
    public static void pay(Context context, String orderId, String productId, int amount, NPPayListener listener) {
        Log.d(TAG, "pay " + orderId + " " + productId + " " + amount + ": not paid");
        listener.payFail(PAY_NOT_PAID, "not paid");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
