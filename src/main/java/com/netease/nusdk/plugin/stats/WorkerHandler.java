/*
 * Drives the heartbeat loop on StatsWorker's thread. Each message 1 posts the next one
 * heartbeatPeriod seconds later and then sends a heartbeat, so sends repeat until stopHeartbeat
 * removes the pending message.
 */
package com.netease.nusdk.plugin.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {
    private StatsWorker worker = null;

    WorkerHandler(StatsWorker worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // schedule the next heartbeat, then send this one
                this.worker.handler.sendEmptyMessageDelayed(1, worker.heartbeatPeriod * 1000);
                worker.sendHeartbeat(worker.context);
            }
        }
    }
}
