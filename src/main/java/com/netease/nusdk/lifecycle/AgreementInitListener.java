/*
 * Wraps a caller's init listener so that a successful init first shows the user agreement dialog.
 * The caller hears 'success' only after acceptance, through AgreementAcceptForwarder. Any other
 * status, compared ignoring case, is passed on as 'fail' with an empty message, and a null caller
 * listener is skipped.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

final class AgreementInitListener implements NEOnlineInitListener {
    private OnlineHelperImpl owner;
    private final Activity activity;
    private final NEOnlineInitListener listener;

    AgreementInitListener(OnlineHelperImpl owner, Activity activity, NEOnlineInitListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onResponse(String status, String message) {
        if (status.equalsIgnoreCase("success")) {
            WindowManager.showUserAgreementDialog(this.activity, new AgreementAcceptForwarder(this, this.listener));
        } else if (this.listener != null) {
            this.listener.onResponse("fail", "");
        }
    }
}
