package com.netease.nusdk.npsdk.stub;

import android.app.Activity;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeLoginCallBack;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * Signs in and out through the npsdk and reports to the listener (OnlineHelperImpl), with the
 * caller's data passed back: a sign-in as another user than the one signed in is a switch of account.
 */
public class UserManagerImpl implements IUserManager {
    private NEOnlineLoginListener listener;

    @Override
    public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void login(final Activity activity, final Object data) {
        NPSDKHelper.login(activity, new NeLoginCallBack() {
            @Override
            public void onLoginSuccess(String userId, String token) {
                // Another channel user still signed in means the player switched accounts.
                NEOnlineUser previous = INEOnlineUserHoloder.getOnlineUser();
                NEOnlineUser user = INEOnlineUserHoloder.createUser(activity, userId, token, "");
                if (previous != null && !userId.equals(previous.getChannelUserId())) {
                    listener.onSwitchAccount(user, data);
                } else {
                    listener.onLoginSuccess(user, data);
                }
            }

            @Override
            public void onLoginFail(String msg) {
                listener.onLoginFailed(msg, data);
            }
        });
    }

    @Override
    public void logout(Activity activity, Object data) {
        NPSDKHelper.logout(activity);
        listener.onLogout(data);
    }
}
