/*
 * Passes a completed login to the owner's login listener as onLoginSuccess, with the account's
 * online user. The data passed on is the value given when this listener was created, not the
 * response's data string.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUserListener;

final class LoginSuccessListener implements NEOnlineUserListener {
    private OnlineHelperImpl owner;
    private final Object data;

    LoginSuccessListener(OnlineHelperImpl owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onResponse(int status, String data, NEOnlineCurrentAccount user) {
        this.owner.loginListener.onLoginSuccess(user.getOnlineUser(), this.data);
    }
}
