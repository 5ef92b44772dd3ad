/*
 * Runnable that starts a login once the user center is ready. If NeUserCenterApi is already
 * initialized, it asks the adapter's user manager to log in at once. Otherwise it initializes the
 * user center with an AgreementInitCallback that holds this runnable, the activity and the
 * callback data.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.ConstantStrings;

final class LoginRunnable implements Runnable {
    LoginDelayRunnable parent;
    private final Activity activity;
    private final Object callbackData;


    LoginRunnable(LoginDelayRunnable parent, Activity activity, Object callbackData) {
        this.parent = parent;
        this.activity = activity;
        this.callbackData = callbackData;
    }

    @Override
    public final void run() {
        Log.w(parent.helper.logTag, Utils.bytesToString(ConstantStrings.LOGIN_LOG));

        if (NeUserCenterApi.isInitialized()) {
            IUserManager userMgr = parent.helper.getAdapterFactory(activity).userManager();
            userMgr.login(activity, callbackData);
        } else {
            NeUserCenterApi.init(activity, new AgreementInitCallback(this, activity, callbackData));
        }
    }
}
