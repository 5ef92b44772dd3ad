/*
 * Lazily creates one component per int key through the subclass's createComponent and caches it.
 * Creation runs while holding the map's lock, so concurrent callers build a key at most once. A
 * null result is not cached: it is retried on the next call, and getComponent returns null.
 */
package com.netease.nusdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentCenter {
	protected final Map mComponentMap = new ConcurrentHashMap();

	public final Object getComponent(final int mark) {
		synchronized (this.mComponentMap) {
			if (!this.mComponentMap.containsKey(mark)) {
				final Object component = this.createComponent(mark);
				if (component != null) {
					this.mComponentMap.put(mark, component);
				}
			}
		}
		return this.mComponentMap.get(mark);
	}

	protected abstract Object createComponent(final int mark);
}
