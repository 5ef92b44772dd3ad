/*
 * Hosts the Unity player and relays every lifecycle step to NEOnlineHelper: after super on the way
 * up, before super on the way down. Activity results go first to the SDK, then to the registered
 * result listeners until one returns true. On destroy, every destroy listener is called and then
 * both listener lists are emptied.
 */
package com.elberex.pets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's host activity: the Unity engine runs in it, and the plugins reach it through
 * UnityPlayer.currentActivity and the listener hooks below. Its lifecycle goes on to the SDK
 * (NEOnlineHelper).
 */
public class Unity3DMainActivity extends Activity {
	/**
	 * Static lists, so they outlive a single activity instance until onDestroy clears them. They
	 * are plain ArrayLists, so registration and dispatch must happen on the same thread.
	 */
	private static final List<PreferenceManager.OnActivityResultListener> resultListeners = new ArrayList<>();
	private static final List<PreferenceManager.OnActivityDestroyListener> destroyListeners = new ArrayList<>();

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		resultListeners.add(listener);
	}

	public static void addOnActivityDestroyListener(PreferenceManager.OnActivityDestroyListener listener) {
		destroyListeners.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before NEOnlineHelper.onCreate runs, so code that reads UnityPlayer.currentActivity
		// during that call finds this activity.
		UnityPlayer.currentActivity = this;
		NEOnlineHelper.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NEOnlineHelper.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NEOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NEOnlineHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		NEOnlineHelper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		NEOnlineHelper.onStop(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NEOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
		// Iterating over a copy lets a listener register another listener during dispatch without
		// a ConcurrentModificationException. The first listener that returns true stops the loop.
		for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(resultListeners)) {
			if (listener.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		NEOnlineHelper.onDestroy(this);
		for (PreferenceManager.OnActivityDestroyListener listener : new ArrayList<>(destroyListeners)) {
			listener.onActivityDestroy();
		}
		// Cleared after notifying, so a recreated activity starts with no listeners and plugins
		// must register again.
		destroyListeners.clear();
		resultListeners.clear();
		super.onDestroy();
	}
}
