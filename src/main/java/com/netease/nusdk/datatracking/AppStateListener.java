/*
 * Reacts to app visibility changes reported through the foreground listener. Coming to the
 * foreground is only logged, while going to the background asks the tracker to report stored type
 * 0 (exception) events right away.
 */
package com.netease.nusdk.datatracking;

import com.netease.nusdk.support.ForegroundListener;
import com.netease.nusdk.support.DataTrackingLog;

public final class AppStateListener implements ForegroundListener {

    private EventTracker tracker;

    public AppStateListener(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onForeground() {
        DataTrackingLog.info(EventTracker.ModuleTag, "App Foreground");
    }

    @Override
    public final void onBackground() {
        DataTrackingLog.info(EventTracker.ModuleTag, "App BackGround");

        DataTrackingLog.info(EventTracker.ModuleTag, "NUSDK datatracking: flush is called, post events immediately.");
        tracker.flush(0);
    }
}
