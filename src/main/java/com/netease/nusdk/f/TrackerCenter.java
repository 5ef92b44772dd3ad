/*
 * Maps tracker types to classes loaded by name once, during class initialization, and creates
 * instances by reflection through createComponent. A class that fails to load is left out, so its
 * type yields null. The four public methods each call getComponent for types 1 and 2.
 */
package com.netease.nusdk.f;

import android.text.TextUtils;

import com.netease.nusdk.base.ComponentCenter;

import java.util.HashMap;
import java.util.Map;

public final class TrackerCenter extends ComponentCenter {

	private static final Map<Integer, Class<?>> componentClasses = new HashMap<Integer, Class<?>>();
	
	static {
		registerTracker(1, "com.netease.nusdk.tracker.DTTracker");
		registerTracker(2, "com.netease.nusdk.tracker.ReyunTracker");
	}

	@Override
	public final Object createComponent(int type) {
		return createTracker(type);
	}

	private static Tracker createTracker(int type) {
		// Unregistered types and failed instantiation both return null.
		Class<?> clazz = componentClasses.get(type);
		if (clazz == null)
			return null;

		try {
			// A class that cannot be instantiated with no arguments, or is not a Tracker, ends in
			// the catch and yields null.
			return (Tracker) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void registerTracker(int type, String clsStr) {
		if (TextUtils.isEmpty(clsStr))
			return;
		Class<?> cls = null;
		try {
			cls = Class.forName(clsStr);
			if (cls != null)
				componentClasses.put(type, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void initTrackers() {
		// The bounds 1..2 match the registered types; adding a tracker type needs this loop and
		// the three below updated.
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void reloadTrackers() {
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void preloadTrackers() {
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void refreshTrackers() {
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

}
