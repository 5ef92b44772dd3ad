/*
 * Runs on StatsManager's scheduler, first at once and then every heartbeatInterval milliseconds.
 * It asks for the heartbeat config by sending the app id, channel id and channel user id with the
 * heartbeat command pair. The reply goes to a HeartbeatConfigListener bound to the same manager.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.utils.Utils;

final class HeartbeatTask implements Runnable {
    private StatsManager manager = null;

    HeartbeatTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Log.e(StatsManager.TAG, "timerTrigger");
        // An exception escaping run() would cancel all later runs of the fixed-rate schedule, so
        // every failure is caught and logged.
        try {
            IPW wr = new IPW();
            wr.writeUTF8WithLength(Utils.getAppId(StatsManager.appContext), 2);
            wr.writeUTF8WithLength(Utils.getChannelId(StatsManager.appContext), 2);
            wr.writeUTF8WithLength(SystemInfo.getInstance().user.getChannelUserId(), 2);

            ComReq req = new ComReq();
            req.request(StatsManager.appContext, wr, StatsManager.heartbeatCmd, StatsManager.heartbeatSubCmd, new HeartbeatConfigListener(manager));
        } catch (Exception e) {
            Log.e(StatsManager.TAG, "Get heartbeat config failed: " + e.toString());
            e.printStackTrace();
        }
    }
}
