/*
 * Runnable that logs out through the user manager from the owner's adapter factory, for the given
 * activity and data. It writes a warning log before trying. It catches any Throwable, so a failure
 * is only logged with the exception text and never reaches whoever runs the task.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.ConstantStrings;

public final class LogoutTask implements Runnable {
    private OnlineHelperImpl owner;
    private final Activity activity;
    private final Object data;

    public LogoutTask(OnlineHelperImpl owner, Activity act, Object data) {
        this.owner = owner;
        this.activity = act;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            Log.w(this.owner.logTag, Utils.bytesToString(ConstantStrings.LOGOUT_LOG));
            this.owner.getAdapterFactory(this.activity).userManager().logout(this.activity, this.data);
        } catch (Throwable e) {
            Log.w(this.owner.logTag, Utils.bytesToString(ConstantStrings.LOGOUT_LOG) + " e = " + e.toString());
        }
    }
}
