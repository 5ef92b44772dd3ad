/*
 * Adapts a creator-code callback to the common API listener: each result is passed on with its
 * status and text unchanged under the fixed method name "withdrawSupport".
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.creatorcode.CreatorCodeCallback;
import com.netease.nusdk.helper.NECommonApiListener;

public final class WithdrawSupportListener implements CreatorCodeCallback
{
	private final NECommonApiListener listener;

	public WithdrawSupportListener(OnlineHelperImpl sdk, NECommonApiListener listener)
	{
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onResult(int status, String result)
	{
		listener.onResponse(status, "withdrawSupport", result);
	}

	private OnlineHelperImpl sdk;
}
