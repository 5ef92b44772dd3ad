package com.netease.nusdk.base;

/**
 * An order the server made.
 */
public class NEOrder {
	public String orderId;
}
