/*
 * Turns a numeric pay result into the name of a Unity callback and sends the message to the named
 * game object through UnitySendMessage.
 */
package com.elberex.plugin;

import com.unity3d.player.UnityPlayer;

public class IAPWrapper {
	public static final int PAYRESULT_SUCCESS = 0;
	public static final int PAYRESULT_FAIL = 1;
	public static final int PAYRESULT_CANCEL = 2;
	public static final int PAYRESULT_TIMEOUT = 3;

	public static final String PAY_SUCCESS_METHOD_NAME = "OnPaySuccess";
	public static final String PAY_FAIL_METHOD_NAME = "OnPayFail";
	public static final String PAY_CANCEL_METHOD_NAME = "OnPayCancel";

    public static void onPayResult(String gameObjectName, int ret, String msg) {
        // Here, make unity call back
        String funName = PAY_FAIL_METHOD_NAME;
        // PAYRESULT_TIMEOUT and any unknown code fall through to the default, OnPayFail.
        switch (ret) {
            case PAYRESULT_SUCCESS:
                funName = PAY_SUCCESS_METHOD_NAME;
                break;
            case PAYRESULT_CANCEL:
                funName = PAY_CANCEL_METHOD_NAME;
                break;
            case PAYRESULT_FAIL:
            default:
                break;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, funName, msg);
    }
}
