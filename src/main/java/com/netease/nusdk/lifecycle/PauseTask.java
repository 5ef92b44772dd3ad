/*
 * Runnable run on pause: it forwards onPause to the SDK's activity stub, asks the tracker center
 * for components 1 and 2, and logs. It then stops the stats and Cais heartbeat timers and
 * unregisters the auth receiver that ResumeTask registered. All of it sits in one try block, so an
 * exception at any step skips the later ones, including the unregister, and is only logged.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.f.TrackerCenter;
import com.netease.nusdk.utils.ConstantStrings;

public final class PauseTask implements Runnable
{
	private final Activity activity;

	public PauseTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			sdk.getActivityStub(activity).onPause(activity);
			TrackerCenter trackerCenter = sdk.trackerCenter;
			for(int i = 1; i <= 2; i++)
			{
				trackerCenter.getComponent(i);
			}

			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.PAUSE_LOG));
			StatsManager.getInstance().stopHeartbeatTimer();
			CaisManager.getInstance().stopHeartbeatTimer();

			// The field is cleared after unregistering so a second pause does not unregister the
			// same receiver again; ResumeTask sets a new one.
			if(sdk.nplAuthReceiver != null)
			{
				activity.unregisterReceiver(sdk.nplAuthReceiver);
				sdk.nplAuthReceiver = null;
			}
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.PAUSE_LOG) + " e=" + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
