/*
 * Runnable that forwards an activity result, with its request code, result code and data intent
 * unchanged, to the activity stub the SDK returns for that activity. It logs before the call and
 * logs any exception instead of letting it escape run.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.ConstantStrings;

public final class ActivityResultTask implements Runnable
{
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	/**
	 * Captures the arguments so the callback can be delivered later by whatever runs this task.
	 */
	public ActivityResultTask(OnlineHelperImpl sdk, Activity activity, int requestCode, int resultCode, Intent data)
	{
		this.sdk = sdk;
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void run()
	{
		try
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.ACTIVITY_RESULT_LOG));
			// 回调到原来的activity实现那里
			sdk.getActivityStub(activity).onActivityResult(activity, requestCode, resultCode, data);
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.ACTIVITY_RESULT_LOG) + " e = " + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
