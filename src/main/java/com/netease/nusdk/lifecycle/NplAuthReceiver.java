/*
 * Broadcast receiver that ResumeTask registers and PauseTask unregisters; it maps two actions,
 * matched without regard to case, to auth calls.
 */
package com.netease.nusdk.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.support.SystemInfo;

public final class NplAuthReceiver extends BroadcastReceiver
{
	public NplAuthReceiver(OnlineHelperImpl sdk)
	{
		this.sdk = sdk;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.e(sdk.logTag, (new StringBuilder("NEOnlineBroadcastReceiver: action = ")).append(action).toString());
		// "nplAuthRequest" starts an auth request for the user held in SystemInfo, and
		// "nplReactivateRequest" asks for reactivation. Any other action is only logged.
		if(action.equalsIgnoreCase("nplAuthRequest"))
		{
			NERequestNplAuth.doRequestNplAuth(context, SystemInfo.getInstance().user, false, null);
		}
		else if(action.equalsIgnoreCase("nplReactivateRequest"))
		{
			NERequestNplAuth.doReactivateNpl(context);
		}
	}

	private OnlineHelperImpl sdk;
}
