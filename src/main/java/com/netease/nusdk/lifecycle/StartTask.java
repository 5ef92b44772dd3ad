/*
 * Runnable run on start: it logs, forwards onStart to the SDK's activity stub, and restarts the
 * stats and Cais heartbeats that PauseTask stops. Any exception is caught and logged.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.plugin.cais.CaisClient;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.utils.ConstantStrings;

public final class StartTask implements Runnable
{
	private final Activity activity;

	public StartTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.START_LOG));
			// 回调到原来的activity实现那里
			sdk.getActivityStub(activity).onStart(activity);

			StatsManager statsManager = StatsManager.getInstance();
			Log.e(StatsManager.TAG, "startHeartbeatTimerNow");
			// Each heartbeat restarts only if its manager already has the worker or timer, so a
			// start before those exist is skipped quietly. The Cais check looks at the manager's
			// timer, but the restart is a static CaisClient call.
			if(statsManager.worker != null)
			{
				statsManager.worker.startHeartbeat();
			}
			CaisManager caisManager = CaisManager.getInstance();
			Log.e(CaisManager.TAG, "startHeartbeatTimer");
			if(caisManager.heartbeatTimer != null)
			{
				CaisClient.startHeartbeat();
			}
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.START_LOG) + " e = " + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
