/*
 * Runnable that hands the exit flow to the exit adapter from the SDK's adapter factory for this
 * activity, passing the listener through so the adapter reports the outcome to it. The log line
 * follows the call, and an exception from the factory or the adapter is caught and logged instead.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.utils.ConstantStrings;

public final class ExitTask implements Runnable
{
	private final Activity activity;
	private final NEOnlineExitListener listener;

	public ExitTask(OnlineHelperImpl sdk, Activity activity, NEOnlineExitListener listener)
	{
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		try
		{
			sdk.getAdapterFactory(activity).exitAdapter().exit(activity, listener);
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.EXIT_LOG));
		}
		catch(Exception e)
		{
			Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.EXIT_LOG) + " e=" + e.toString());
		}
	}

	private OnlineHelperImpl sdk;
}
