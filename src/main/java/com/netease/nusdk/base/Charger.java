/*
 * Creates a payment order only after an optional CAIS age check. A user must already be set in
 * SystemInfo, or the request fails at once. If CAIS is turned off, or the caisInfo birthday passes
 * isAdult, the callback runs directly. Otherwise a CaisCheckTask on the network executor invokes
 * the callback later. Whatever thread the callback fires on, OrderCreator.createOrder runs on the
 * main thread with the user's channel id and token.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.lifecycle.OrderCreator;
import com.netease.nusdk.plugin.cais.CaisCallback;
import com.netease.nusdk.plugin.cais.CaisCheckTask;
import com.netease.nusdk.plugin.cais.CaisClient;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisResult;
import com.netease.nusdk.plugin.cais.NeCaisUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Charger implements ICharger {

	public void createOrder(final Context context, final PayInfo info,
			final DoAfter after, final Map map) {

		final OrderCreator orderCreator = new OrderCreator();
		final NEOnlineUser user = SystemInfo.getInstance().user;
		if (user == null) {
			after.afterFailed("user id is null", null);
			return;
		}

		// cais校验
		CaisManager caisManager = CaisManager.getInstance();
		CaisCallback callback = new CaisCallback() {
			@Override
			public void onResult(final CaisResult payResult) {

				// The callback can arrive from the CaisCheckTask worker thread, so order creation
				// is re-posted to the main looper. The return stops it from also running inline.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							orderCreator.createOrder(context, after, info,
									user.getChannelUserId(), user.getToken(),
									map);
						}
					});
					return;
				}

				orderCreator.createOrder(context, after, info,
						user.getChannelUserId(), user.getToken(), map);
			}
		};
		Log.e(CaisManager.TAG, "payCheck");
		// When CAIS is off, the callback runs synchronously on the caller's thread and no age
		// check happens.
		if (!NeCaisUtils.isCaisTurnOn(context)) {
			Log.e(CaisManager.TAG, "cais function is not turned on.");
			callback.onResult(null);
			return;
		}
		String caisInfo = SystemInfo.getInstance().user.getCaisInfo();
		String birthday;
		// If caisInfo is not valid JSON, the birthday becomes an empty string and is still passed
		// to isAdult.
		try {
			birthday = new JSONObject(caisInfo).optString("realBirthday");
		} catch (JSONException e) {
			e.printStackTrace();
			birthday = "";
		}
		if (!NeCaisUtils.isAdult(birthday)) {
			Log.e(CaisManager.TAG, "current user is not adult.");
			if (caisManager.caisClient != null) {
				CaisClient client = caisManager.caisClient;
				Log.e(CaisClient.TAG, "payCheck>>>");
				// The check runs asynchronously on NeExecutor's network IO pool, and the callback
				// receives its CaisResult.
				NeExecutor.instance().getNetworkIO().execute(new CaisCheckTask(client, info, callback));
			} else {
				// A missing client fails the payment rather than skipping the check, so no order
				// is created.
				after.afterFailed("cais client is null", null);
			}
		} else {
			callback.onResult(null);
		}
	}

}
