/*
 * Relays login, logout, login-failure and account-switch events to the matching native methods,
 * each wrapped in a Runnable for NENativeAdapter's action callback. init and init_listener
 * register the one shared instance with the helper.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

class LoginListener implements NEOnlineLoginListener {

    @Override
    public void onLogout(final Object customParams) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                // A null customParams becomes an empty string and anything else is passed as its
                // toString(), so native code receives a non-null string; the other three callbacks
                // do the same.
                NENativeAdapter.onLogout(customParams==null?"":customParams.toString());
            }
        });
    }

    @Override
    public void onLoginSuccess(final NEOnlineUser user, final Object customParams) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onLoginSuccess(user, customParams==null?"":customParams.toString());
            }
        });
    }

    @Override
    public void onLoginFailed(final String msg, final Object customParams) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onLoginFailed(msg,customParams==null?"":customParams.toString());
            }
        });
    }

    @Override
    public void onSwitchAccount(final NEOnlineUser olUser, final Object customParams) {

        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onSwitchAccount(olUser,customParams==null?"":customParams.toString());
            }
        });
    }
}
