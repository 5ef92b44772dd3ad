/*
 * Init listener used during login. On a 'success' status, matched ignoring case, it shows the user
 * agreement dialog and leaves the login to AgreementAcceptCallback once the user accepts. Any
 * other status is logged with its error message and reported as a login failure with the original
 * data.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

final class AgreementInitCallback implements NEOnlineInitListener {
    /**
     * Package-visible so AgreementAcceptCallback can reach the helper through it.
     */
    LoginRunnable host;
    private final Activity activity;
    private final Object data;

    AgreementInitCallback(LoginRunnable parent, Activity act, Object data) {
        this.host = parent;
        this.activity = act;
        this.data = data;
    }

    @Override
    public final void onResponse(String status, String errMsg) {
        if (status.equalsIgnoreCase("success")) {
            WindowManager.showUserAgreementDialog(this.activity, new AgreementAcceptCallback(this, this.activity, this.data));
            return;
        }
        Log.e(this.host.parent.helper.logTag, "NeUserAgreementSureFragment: ".concat(String.valueOf(errMsg)));
        this.host.parent.helper.loginListener.onLoginFailed(errMsg, this.data);
    }
}
