package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * The channel's exit: onSDKExit when the channel asked the player, onNoExiterProvide when the game
 * must ask itself.
 */
public interface IExitAdapter {

	void exit(Activity activity, NEOnlineExitListener listener);
}
