/*
 * Reports the SDK exit outcome to a Unity game object as a JSON string built by
 * UnityPayResultListener.buildResultJson and sent with UnitySendMessage to the given object and
 * method.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.unity3d.player.UnityPlayer;

public final class UnityExitListener implements NEOnlineExitListener
{
	private final String gameObjectName;
	private final String methodName;

	public UnityExitListener(UnityPayResultListener resultListener, String gameObjectName, String methodName)
	{
		this.resultSender = resultListener;
		this.gameObjectName = gameObjectName;
		this.methodName = methodName;
	}

	@Override
	public final void onSDKExit(boolean isOK)
	{
		// Result "0" carries the exit decision as the text "true" or "false"; onNoExiterProvide
		// instead sends result "1" with empty data.
		String s = UnityPayResultListener.buildResultJson("0", isOK ? "true" : "false");
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, s);
	}

	@Override
	public final void onNoExiterProvide()
	{
		String s = UnityPayResultListener.buildResultJson("1", "");
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, s);
	}

	private UnityPayResultListener resultSender;
}
