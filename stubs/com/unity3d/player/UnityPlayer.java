// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): it holds the current activity
// and logs each message the Java side sends to a game object, under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
