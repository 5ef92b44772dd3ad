/*
 * Runnable run on resume: it logs, forwards onResume to the SDK's activity stub, and asks the
 * tracker center for components 1 and 2. It then registers a new auth receiver, stored in the SDK
 * so PauseTask can unregister it. An exception at any step is logged and skips the rest.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.f.TrackerCenter;
import com.netease.nusdk.utils.ConstantStrings;

public final class ResumeTask implements Runnable
{
	private final Activity activity;

	public ResumeTask(OnlineHelperImpl sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.RESUME_LOG));
			// 回调到原来的activity实现那里
			sdk.getActivityStub(activity).onResume(activity);
			TrackerCenter trackerCenter = sdk.trackerCenter;
			for(int i = 1; i <= 2; i++)
			{
				trackerCenter.getComponent(i);
			}
			sdk.nplAuthReceiver = new NplAuthReceiver(sdk);
			// From Android 13 a runtime-registered receiver can take an export flag, and apps
			// targeting Android 14 must pass one for non-system actions. Marking it not exported
			// keeps other apps' broadcasts from reaching it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				activity.registerReceiver(sdk.nplAuthReceiver, sdk.intentFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				activity.registerReceiver(sdk.nplAuthReceiver, sdk.intentFilter);
			}
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.RESUME_LOG) + " e = " + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
