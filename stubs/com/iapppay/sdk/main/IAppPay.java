// Stand-in for iapppay's (Aibei) IAppPay, whose cashier cannot run here. It answers unpaid: a request made
// before init, or without signed trans data, fails (code 3); a complete one ends with the cashier closed
// and nothing paid (code 2).
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
	public static final int PAY_CANCEL = 2;
	public static final int PAY_ERROR = 3;

	private static String sAppId;

	public static void init(Activity activity, int orientation, String appId) {
		sAppId = appId;
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		if (sAppId == null || sAppId.isEmpty()) {
			callback.onPayResult(PAY_ERROR, null, "not initialised");
		} else if (!params.startsWith("transdata=") || !params.contains("&sign=")) {
			callback.onPayResult(PAY_ERROR, null, "trans data not signed");
		} else {
			callback.onPayResult(PAY_CANCEL, null, "cashier closed, nothing paid");
		}
	}
}
