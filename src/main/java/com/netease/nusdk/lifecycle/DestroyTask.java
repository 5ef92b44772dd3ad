/*
 * Runnable run on destroy: it forwards onDestroy to the SDK's activity stub, asks the tracker
 * center for components 1 and 2, then logs. Any exception is caught and logged, and one thrown by
 * onDestroy skips the tracker calls and the success log.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.f.TrackerCenter;
import com.netease.nusdk.utils.ConstantStrings;

public final class DestroyTask implements Runnable
{
	private final Activity activity;

	public DestroyTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			sdk.getActivityStub(activity).onDestroy(activity);
			TrackerCenter trackerCenter = sdk.trackerCenter;
			for(int i = 1; i <= 2; i++)
			{
				trackerCenter.getComponent(i);
			}
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.DESTROY_LOG));
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.DESTROY_LOG) + " e=" + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
