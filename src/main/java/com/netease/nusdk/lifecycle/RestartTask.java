/*
 * Runnable that forwards onRestart to the SDK's activity stub for this activity; it catches
 * nothing, so an exception reaches whoever runs it.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;

public final class RestartTask implements Runnable
{
	private final Activity activity;

	public RestartTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		sdk.getActivityStub(activity).onRestart(activity);
	}

	private OnlineHelperImpl sdk;
}
