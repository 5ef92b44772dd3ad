/*
 * Starts periodic flushing: periodicTask runs on the tracker's timer every 300000 ms, first after
 * one interval.
 */
package com.netease.nusdk.datatracking;

public final class FlushScheduler implements Runnable {

    private EventTracker tracker;

    public FlushScheduler(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        long flushInterval = 5 * 60000;
        tracker.timer.schedule(tracker.periodicTask, flushInterval, flushInterval);
    }
}
