/*
 * Pay-result listener that forwards every outcome to a Unity game object as JSON. Callers fill
 * gameObjectName and methodName before results arrive, since each callback reads them to address
 * UnitySendMessage. Results are coded "0" for success with the order id, "1" for failure with the
 * reason, and "2" for the order number once it is known.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class UnityPayResultListener implements NEOnlinePayResultListener
{
	public UnityPayResultListener()
	{
	}

	/**
	 * Lazily creates one shared instance on first call; the public constructor still allows
	 * separate ones.
	 */
	public static UnityPayResultListener getInstance()
	{
		if(instance == null)
		{
			instance = new UnityPayResultListener();
		}
		return instance;
	}

	/**
	 * Builds {"result": code, "data": info}; for example ("0", "A1") gives
	 * {"result":"0","data":"A1"}. A null info leaves out the data key, as org.json removes a key
	 * put with a null value.
	 */
	public static String buildResultJson(String resultCode, String messageInfo)
	{
		JSONObject resultJson = new JSONObject();
		try
		{
			resultJson.put("result", resultCode);
			resultJson.put("data", messageInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return resultJson.toString();
	}

	@Override
	public final void onFailed(String reason)
	{
		String s = buildResultJson("1", reason);
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, s);
	}

	@Override
	public final void onSuccess(String orderId)
	{
		String s = buildResultJson("0", orderId);
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, s);
	}

	@Override
	public final void onOderNo(String orderId)
	{
		String s = buildResultJson("2", orderId);
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, s);
	}

	private static UnityPayResultListener instance = null;
	public String gameObjectName;
	public String methodName;
}
