/*
 * Runnable that schedules a LoginRunnable 200 ms later on a Handler kept on the shared helper,
 * passing the activity and callback data through unchanged.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.ConstantStrings;

public final class LoginDelayRunnable implements Runnable {
    final OnlineHelperImpl helper;
    private final Activity activity;
    private final Object callbackData;


    public LoginDelayRunnable(OnlineHelperImpl helper, Activity activity, Object callbackData) {
        this.helper = helper;
        this.activity = activity;
        this.callbackData = callbackData;
    }

    @Override
    public final void run() {
        try {
            // The Handler is created once and bound to the Looper of the thread that first runs
            // this; a thread without a Looper throws, and that is caught and logged below.
            if (helper.handler == null) {
                helper.handler = new Handler();
            }
            helper.handler.postDelayed(new LoginRunnable(this, activity, callbackData), 200L);
        } catch (Throwable e) {
            Log.w(helper.logTag, Utils
                    .bytesToString(ConstantStrings.LOGIN_LOG)
                    + " e = " + e.toString());
        }
    }
}
