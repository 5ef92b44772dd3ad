/*
 * Runnable that sets up an activity for first use: it records the application context, lets the
 * adapter's activity stub handle onCreate, registers the helper as login listener on the adapter's
 * user manager, and then starts helper initialization with no init listener.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.utils.ConstantStrings;
import com.netease.nusdk.utils.Utils;

public final class InitRunnable implements Runnable {
    private OnlineHelperImpl helper;
    private final Activity activity;
    public InitRunnable(OnlineHelperImpl helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Utils.setApplicationContext(activity.getApplicationContext());

        // getActivityStub also stores the activity as the helper's context, which the later login
        // and account-switch callbacks read.
        IActivityStub activityStub = helper.getActivityStub(activity);
        activityStub.onCreate(activity);
        IUserManager userManager = helper.getAdapterFactory(activity)
                .userManager();
        userManager.setUserListener(activity, helper);

        Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.INIT_LOG));
        helper.init(activity, null);
    }

}
