package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

/**
 * The channel's sign-in. Results go to the listener set here, with the caller's data passed back.
 */
public interface IUserManager {

	void setUserListener(Activity activity, NEOnlineLoginListener listener);

	void login(Activity activity, Object data);

	void logout(Activity activity, Object data);
}
