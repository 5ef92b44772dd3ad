package com.netease.nusdk.datatracking;

import com.netease.nusdk.support.ForegroundListener;
import com.netease.nusdk.support.Logger2;

public final class AppStateListener implements ForegroundListener {

    private EventTracker tracker;

    public AppStateListener(EventTracker et) {
        tracker = et;
    }

    @Override
    public final void onForeground() {
        Logger2.info(EventTracker.ModuleTag, "App Foreground");
    }

    /**
     * Moving to the background posts an immediate report of type 0 (exception) events.
     */
    @Override
    public final void onBackground() {
        Logger2.info(EventTracker.ModuleTag, "App BackGround");

        Logger2.info(EventTracker.ModuleTag, "NUSDK datatracking: flush is called, post events immediately.");
        tracker.flush(0);
    }
}
