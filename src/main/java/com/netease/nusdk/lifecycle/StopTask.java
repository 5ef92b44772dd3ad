/*
 * Runnable run on stop that logs and forwards onStop to the SDK's activity stub for this activity,
 * catching and logging any exception so it does not escape run.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.ConstantStrings;

public final class StopTask implements Runnable
{
	private final Activity activity;

	public StopTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.STOP_LOG));
			// 回调到原来的activity实现那里
			sdk.getActivityStub(activity).onStop(activity);
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.STOP_LOG) + " e = " + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
