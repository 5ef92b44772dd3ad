package com.netease.nusdk.base;

import android.content.Context;

/**
 * The channel's payment. Results go to PayInfo.payCallback.
 */
public interface ICharger {

	void charge(Context context, PayInfo payInfo);

	void pay(Context context, PayInfo payInfo);
}
