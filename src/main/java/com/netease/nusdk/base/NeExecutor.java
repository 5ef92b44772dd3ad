/*
 * Process-wide singleton that holds a single cached thread pool. Threads are created on demand and
 * reused while they are idle.
 */
package com.netease.nusdk.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's shared executor for network work.
 */
public class NeExecutor {
	private static final NeExecutor INSTANCE = new NeExecutor();
	private final Executor networkIO = Executors.newCachedThreadPool();

	public static NeExecutor instance() {
		return INSTANCE;
	}

	public Executor getNetworkIO() {
		return networkIO;
	}
}
