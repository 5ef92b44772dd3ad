package com.netease.nusdk.base;

/**
 * Given by the native side: runs each result Runnable on the thread it wants.
 */
public interface NEActionCallback {
	void callback(Runnable runnable);
}
