/*
 * Reports a finished init once the user accepts the agreement dialog opened by
 * AgreementInitListener. The caller's init listener, if there is one, gets 'success' with an empty
 * message; with no listener, acceptance does nothing.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

final class AgreementAcceptForwarder implements WindowManager.DialogCallback {
    private AgreementInitListener parent;
    private final NEOnlineInitListener listener;

    AgreementAcceptForwarder(AgreementInitListener parent, NEOnlineInitListener listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public final void onAccept(int code, String errMsg) {
        if (this.listener != null) {
            this.listener.onResponse("success", "");
        }
    }
}
