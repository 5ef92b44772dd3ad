package com.netease.nusdk.base;

/**
 * The SDK version text that requests carry (packet 81).
 */
public class NEChannelConst {
	public static byte[] VERSION = "2.6.1".getBytes();
}
