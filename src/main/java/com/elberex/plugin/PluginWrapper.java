/*
 * Queues runnables from any thread to run later on the app's main thread.
 */
package com.elberex.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void runOnMainThread(Runnable r) {
		sMainHandler.post(r);
	}
}
