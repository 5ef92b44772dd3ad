package com.netease.nusdk.base;

/**
 * What runs after an order request: with the order made, or with the reason it failed.
 */
public interface DoAfter {
	void afterSuccess(NEOrder order);

	void afterFailed(String msg, Exception e);
}
