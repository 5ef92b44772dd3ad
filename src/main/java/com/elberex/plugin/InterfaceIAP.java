package com.elberex.plugin;

/**
 * What Unity calls on a payment plugin after creating it with new X(activity).
 */
public interface InterfaceIAP {
	void init(String gameObjectName, String info);

	void pay(String productInfo);

	void processMissedOrder();

	void setDebugMode(boolean debugMode);

	String getSDKVersion();

	String getPluginVersion();
}
