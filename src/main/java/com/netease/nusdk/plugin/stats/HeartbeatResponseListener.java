/*
 * Parses the reply to each heartbeat sent by StatsWorker.sendHeartbeat. On status 0 or 0x66, the
 * id it reads replaces the static StatsWorker.lastId, which the next heartbeat sends back. Any
 * other status, or a failed request, keeps the old id.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatResponseListener implements IHttpListener {

    @Override
    public final void response(boolean success, IPR reader, String text) {
        if (success) {
            int state = reader.readU8();
            // Read on every reply so that the id after it lines up.
            String message = reader.readUTF8AsStringWithLength(2);
            if (state == 0) {
                StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
                Log.e(StatsWorker.TAG, "heartbeat success: lastId = " + StatsWorker.lastId);
            } else if (state == 0x66) {
                StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
                Log.e(StatsWorker.TAG, "heartbeat exception: state = " + state
                        + " message = " + message + " lastId = " + StatsWorker.lastId);
            } else {
                Log.e(StatsWorker.TAG, "heartbeat failed: state = " + state
                        + " message = " + message);
            }
        } else {
            Log.e(StatsWorker.TAG, "heartbeat failed: result = false.");
        }
    }

}
