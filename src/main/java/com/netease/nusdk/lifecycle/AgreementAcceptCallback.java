/*
 * Last step of a login that waits on the user agreement. When the agreement dialog reports
 * acceptance, it asks the adapter factory's user manager to log in with the saved activity and the
 * original data, reaching the helper through the chain host.parent.helper.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;

import com.netease.nusdk.usercenter.WindowManager;

final class AgreementAcceptCallback implements WindowManager.DialogCallback {
    private AgreementInitCallback parent;
    private final Activity activity;
    private final Object data;

    AgreementAcceptCallback(AgreementInitCallback parent, Activity act, Object data) {
        this.parent = parent;
        this.activity = act;
        this.data = data;
    }

    @Override
    public final void onAccept(int code, String errMsg) {
        this.parent.host.parent.helper.getAdapterFactory(this.activity).userManager().login(this.activity, this.data);
    }
}
