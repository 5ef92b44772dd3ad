package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * Logs out through the login helper. Any Throwable is caught and only logged, so a failed logout
 * never propagates out of run().
 */
public final class LogoutTask implements Runnable {
    private OnlineHelperImpl owner;
    private final Activity activity;
    private final Object data;

    public LogoutTask(OnlineHelperImpl out, Activity act, Object data) {
        this.owner = out;
        this.activity = act;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            Log.w(this.owner.logTag, IUtils.bytesToString(EncodedStrings.logoutTag));
            OnlineHelperImpl.getLoginHelper(this.owner, this.activity).logout(this.activity, this.data);
        } catch (Throwable e) {
            Log.w(this.owner.logTag, String.valueOf(IUtils.bytesToString(EncodedStrings.logoutTag)) + " e = " + e.toString());
        }
    }
}
