/*
 * Owns the heartbeat lifecycle. prepareHeartbeat stores the context and starts a single-thread
 * scheduler that runs HeartbeatTask at once and then on each interval until a config reply stops
 * it. The config listener then replaces worker, whose own thread sends the heartbeats.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatsManager {

    public static String TAG = "NUSDK_NeStatsManager";
    static Context appContext = null;
    private static StatsManager instance = null;
    /**
     * 3 * 60 * 1000 = 180000 ms, so the config is requested every three minutes.
     */
    private static volatile long heartbeatInterval = 3 * 60 * 1000;
    static  int  heartbeatCmd = 0x303;
    static  int  heartbeatSubCmd = 0x304;
    public StatsWorker worker;

    private ScheduledThreadPoolExecutor scheduler;

    public static StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public final void prepareHeartbeat(Context context) {
        Log.e(TAG, "prepareHeartbeat");
        if (context == null) {
            return;
        }
        appContext = context;
        startTimer();
    }

    public final void stopHeartbeatTimer() {
        Log.e(TAG, "stopHeartbeatTimer");
        if (worker != null) {
            worker.stopHeartbeat();
        }
    }

    private void startTimer() {
        Log.e(TAG, "startTimer");
        stopHeartbeatTimer(); //防止 worker 线程重复
        stopTimer();
        // Clearing worker here means a restarted timer runs with no worker until a new config
        // arrives.
        worker =  null;
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.scheduleAtFixedRate(new HeartbeatTask(this), 0, heartbeatInterval,
                 TimeUnit.MILLISECONDS);
    }

      final void stopTimer() {
        Log.e(TAG, "stopTimer");
        if (scheduler != null) {
            try {
                // shutdownNow also interrupts a run in progress, and a shut-down executor cannot
                // be reused, so startTimer builds a new one each time.
                scheduler.shutdownNow();
            } catch (Exception e) {
            }
            scheduler = null;
        }
    }
}
