/*
 * Sends the periodic heartbeat on its own HandlerThread. The constructor clamps the period,
 * records the last id and the current user, and replaces any earlier thread. startHeartbeat posts
 * message 1, which WorkerHandler turns into a self-repeating loop, and stopHeartbeat removes every
 * pending message. The period, id, user and thread are static, so each heartbeat sends the newest
 * worker's values. HeartbeatResponseListener updates lastId between sends.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.utils.Utils;

public final class StatsWorker {

    static String  TAG = "NUSDK_NeStatsWorker";
    Context context;
    Handler handler;
    static String lastId = "0";
    /**
     * Seconds between heartbeats. WorkerHandler multiplies it by 1000, so a requested period of 1
     * becomes 3, a delay of 3000 ms.
     */
    static int heartbeatPeriod = 0;
    private static int statsCmd = 0x301;
    private static int statsSubCmd = 0x302;
    private static NEOnlineUser onlineUser = null;
    private static HandlerThread handlerThread = null;

    public StatsWorker(Context context, int period, String heartbeatId) {
        this.context = context;
        // heartbeat period is at least 3 seconds
        if (period < 3) {
            this.heartbeatPeriod = 3;
        } else {
            this.heartbeatPeriod = period;
        }

        this.lastId = heartbeatId;
        // Captures the user object now; if SystemInfo later holds a different user object, that
        // change is not seen until a new worker is built.
        this.onlineUser = SystemInfo.getInstance().user;

        // A new worker replaces the previous one, so the previous worker's thread is ended.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread(
                "com.netease.nusdk.plugin.stats.NeStatsWorker",
                5);
        handlerThread.start();
        // The handler uses the new thread's looper, so sendHeartbeat runs on that thread rather
        // than the caller's.
        handler = new WorkerHandler(this, handlerThread.getLooper());
    }

    public final void stopHeartbeat() {
        Log.e(TAG, "stopStatsHeartbeat>>>" );
        if ( handler != null ) {
            // A null token removes every callback and message, which ends the loop because the
            // next message 1 is gone; the thread itself keeps running.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void startHeartbeat() {
        Log.e(TAG, "startStatsHeartbeat>>>" );
        if ( handler != null ) {
            // Message 1 starts the loop in WorkerHandler without delay; a pending one is dropped
            // first, so that a second start does not run a second loop.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Static and reading only static state, so it sends whatever the latest worker stored. It
     * returns without sending when the context is null.
     */
    public static void sendHeartbeat(Context context) {
        if (context == null) {
            return;
        }
        try {
            Log.e(TAG, "onStartCommand: appId = " + Utils.getAppId(context)
                    + " channelId = " +  Utils.getChannelId(context)
                    + " userId = " + onlineUser.getChannelUserId()
                    + " userName = " + onlineUser.getUserName()
                    + " configHeartBeatTime = " + heartbeatPeriod
                    + " lastId = " + lastId);
            IPW wr = new IPW();

            wr.writeUTF8WithLength(Utils.getAppId(context), 2);
            wr.writeUTF8WithLength(Utils.getChannelId(context), 2);
            wr.writeUTF8WithLength(onlineUser.getChannelUserId(), 2);
            wr.writeUTF8WithLength(onlineUser.getUserName(), 2);
            wr.writeUTF8WithLength(onlineUser.getToken(), 2);
            wr.writeU16(2);
            wr.writeU16(heartbeatPeriod);
            // Echoes the id from the previous heartbeat reply, or from the config reply before the
            // first one.
            wr.writeUTF8WithLength(lastId, 2);

            ComReq req = new ComReq();
            req.request(context, wr, statsCmd, statsSubCmd, new HeartbeatResponseListener());
        } catch (Exception e) {
            Log.e(TAG, "heartbeat failed: " + e.toString());
            e.printStackTrace();
        }
    }
}
