/*
 * Plain mutable holder for one extended payment. The constructor copies each argument as given,
 * with no checks, so null strings and zero or negative price or count pass straight through.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * One extended payment, handed to the channel's IPayExtend.
 */
public class PayExtendInfo {
	public int price;
	public String accountInfo;
	public String productId;
	public String unit;
	public int count;
	public String callbackInfo;
	public String callbackUrl;
	public String remain;
	/**
	 * Receives this payment's order number and then its success or failure.
	 */
	public NEOnlinePayResultListener payCallback;

	public PayExtendInfo(int price, String accountInfo, String productId, String unit, int count,
			String callbackInfo, String callbackUrl, String remain,
			NEOnlinePayResultListener payCallback) {
		this.price = price;
		this.accountInfo = accountInfo;
		this.productId = productId;
		this.unit = unit;
		this.count = count;
		this.callbackInfo = callbackInfo;
		this.callbackUrl = callbackUrl;
		this.remain = remain;
		this.payCallback = payCallback;
	}
}
