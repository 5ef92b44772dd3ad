/*
 * Each timer tick requests reports for both event types, exception events (0) first, then the
 * rest.
 */
package com.netease.nusdk.datatracking;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {

    private EventTracker tracker;

    PeriodicTask(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.flush(0);
        tracker.flush(1);
    }
}
