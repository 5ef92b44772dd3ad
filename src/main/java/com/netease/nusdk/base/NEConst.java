/*
 * SDK version and service endpoints. The URLs are mutable statics, and ComReq builds its other
 * endpoints by replacing "order" and "heartbeat" in them.
 */
package com.netease.nusdk.base;

public class NEConst {
	public static final String NUSDK_VERSION = "2.6.1";

	 public static String ORDER_URL = "https://api.service.example/fs/order";
	 public static String STATS_URL = "https://stats.service.example/online/time/heartbeat";
	 
	 public static String PUSH_URL = "https://push.service.example";
	 
	 public static String CAIS_URL = "https://status.service.example/GameStatus";
}
