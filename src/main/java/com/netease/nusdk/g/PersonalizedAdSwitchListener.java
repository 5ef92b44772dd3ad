/*
 * Writes each new switch state to personalizedAd through the shared editor and applies it at once,
 * asynchronously.
 */
package com.netease.nusdk.g;

import android.content.SharedPreferences;

final class PersonalizedAdSwitchListener implements ViewStateListener {
    private PersonalizedAdActivity activity;

    private final SharedPreferences.Editor editor;

    PersonalizedAdSwitchListener(PersonalizedAdActivity activity, SharedPreferences.Editor editor){
        this.activity = activity;
        this.editor = editor;
    }

    public final void onStateChanged(boolean newState) {
        editor.putBoolean("personalizedAd", newState);
        editor.apply();
    }
}
