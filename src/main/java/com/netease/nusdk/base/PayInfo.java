/*
 * Plain holder for one payment request. The six-argument constructor leaves product id and
 * currency null. The eight-argument one delegates to it first and then sets both, so the six
 * shared fields are always filled the same way.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * One payment as the game asks for it; the charger reports to payCallback.
 */
public class PayInfo {
	public String itemName;
	public int unitPrice;
	public int defaultCount;
	public String callbackUrl;
	public String callbackInfo;
	/**
	 * Set only by the eight-argument constructor; null otherwise, so readers must allow null.
	 */
	public String mProductId;
	public String mCurrentcyType;
	public NEOnlinePayResultListener payCallback;

	public PayInfo(String itemName, int unitPrice, int defaultCount, String callbackUrl,
			String callbackInfo, NEOnlinePayResultListener payCallback) {
		this.itemName = itemName;
		this.unitPrice = unitPrice;
		this.defaultCount = defaultCount;
		this.callbackUrl = callbackUrl;
		this.callbackInfo = callbackInfo;
		this.payCallback = payCallback;
	}

	public PayInfo(String itemName, String currencyType, String productId, int unitPrice,
			int defaultCount, String callbackUrl, String callbackInfo,
			NEOnlinePayResultListener payCallback) {
		this(itemName, unitPrice, defaultCount, callbackUrl, callbackInfo, payCallback);
		this.mCurrentcyType = currencyType;
		this.mProductId = productId;
	}
}
