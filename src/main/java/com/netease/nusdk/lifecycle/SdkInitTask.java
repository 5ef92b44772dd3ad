/*
 * Runnable that initialises the SDK for an activity in a fixed order: store the application
 * context, set the init listener, create the activity stub, make the SDK the user listener of the
 * adapter's user manager, log, then call init. It catches nothing, so an exception stops the
 * sequence and reaches the caller.
 */
package com.netease.nusdk.lifecycle;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.ConstantStrings;
import com.netease.nusdk.utils.Utils;

public final class SdkInitTask implements Runnable
{
	private final Activity activity;
	private final NEOnlineInitListener listener;
	private final String info;

	public SdkInitTask(OnlineHelperImpl sdk, Activity activity, NEOnlineInitListener listener, String info)
	{
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
		this.info = info;
	}

	@Override
	public final void run()
	{
		Utils.setApplicationContext(activity.getApplicationContext());
		sdk.setInitListener(activity, listener);

		// A stub whose class declares onCreateWithOptions, as checked by hasDeclaredMethod,
		// receives the info string through it. Otherwise plain onCreate is called and info is not
		// passed on.
		if(OnlineHelperImpl.hasDeclaredMethod(sdk.getActivityStub(activity).getClass(), "onCreateWithOptions"))
		{
			sdk.getActivityStub(activity).onCreateWithOptions(activity, info);
		}
		else
		{
			sdk.getActivityStub(activity).onCreate(activity);
		}

		sdk.getAdapterFactory(activity).userManager().setUserListener(activity, sdk);
		Log.w(sdk.logTag, Utils.bytesToString(ConstantStrings.INIT_LOG));
		sdk.init(activity, listener);
	}

	private OnlineHelperImpl sdk;
}
