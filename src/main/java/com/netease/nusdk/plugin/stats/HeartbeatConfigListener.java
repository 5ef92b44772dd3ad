/*
 * Handles the reply to the config request that HeartbeatTask sends. It reads a status and a
 * message, and on status 0 it also reads an interval and a last heartbeat id. Status 0 stops
 * StatsManager's timer and, for a positive interval, puts a new StatsWorker into manager.worker
 * and starts it. Any other outcome is only logged and leaves the timer running.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatConfigListener implements IHttpListener {
    private StatsManager manager = null;

    HeartbeatConfigListener(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void response(final boolean success, final IPR reader, final String text) {
        if (success) {
            final int state = reader.readU8();
            // The message is read even when unused because the fields come in sequence; skipping
            // it would misalign the later reads.
            final String message = reader.readUTF8AsStringWithLength(2);
            if (state == 0) {
                final int heartbeatTime = reader.readU8();
                final String lastHeartbeatId = reader.readUTF8AsStringWithLength(2);
                Log.e(StatsManager.TAG, "Get heartbeat config success: heartbeatTime = " + heartbeatTime + " lastHeartbeatId = " + lastHeartbeatId);
                // Stopping the scheduler ends the config polling once a config has arrived, even
                // when the interval is zero.
                manager.stopTimer();
                if (heartbeatTime > 0) {
                    manager.worker = new StatsWorker(StatsManager.appContext, heartbeatTime, lastHeartbeatId);
                    manager.worker.startHeartbeat();
                } else {
                    Log.e(StatsManager.TAG, "heartbeatTime <= 0, do not start heartbeat.");
                }
            } else {
                Log.e(StatsManager.TAG, "Get heartbeat config failed: state = " + state + " message = " + message);
            }
        } else {
            Log.e(StatsManager.TAG, "Get heartbeat config failed: result = false.");
        }
    }
}
