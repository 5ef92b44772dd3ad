// Stand-in for Alipay's PayTask (the Alipay SDK, whose cashier cannot run here). It answers unpaid, in Alipay's
// "resultStatus={..};memo={..};result={..}" form: an order that lacks a field the cashier needs fails (4000),
// a complete order ends with the cashier closed and nothing paid (6001). It never answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String[] REQUIRED = {"partner", "seller_id", "out_trade_no", "total_fee", "sign"};

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		for (String key : REQUIRED) {
			String value = field(orderInfo, key);
			if (value == null || value.isEmpty() || value.equals("null")) {
				return "resultStatus={4000};memo={order lacks " + key + "};result={}";
			}
		}
		return "resultStatus={6001};memo={cashier closed, nothing paid};result={}";
	}

	// value of key="value" in an order line of &-joined fields
	private static String field(String orderInfo, String key) {
		for (String item : orderInfo.split("&")) {
			if (item.startsWith(key + "=")) {
				return item.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}
}
