package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * Lets the channel adapter report its own init result to the game's listener.
 */
public interface IInitListener {

	void setInitListener(Context context, NEOnlineInitListener listener);
}
