package com.netease.nusdk.plugin.cais;

import android.content.Context;
import android.os.Handler;

import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.plugin.stats.StatsManager;

/**
 * Holds the CAIS state of the signed-in minor: the client made at login (read again by pay) and
 * the timer of the play-time checks.
 */
public final class CaisManager {
    public static String TAG = "NUSDK_CaisManager";
    public static Context context;
    private static CaisManager instance;

    public CaisClient caisClient;
    /**
     * Made when a login check passes; pausing stops its checks and starting runs them again.
     */
    public Handler heartbeatTimer;

    public static synchronized CaisManager getInstance() {
        if (instance == null) {
            instance = new CaisManager();
        }
        return instance;
    }

    public void stopHeartbeatTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.removeCallbacksAndMessages(null);
        }
    }

    public void reset() {
        stopHeartbeatTimer();
        heartbeatTimer = null;
        caisClient = null;
        CaisTokenStore.token = null;
    }

    /**
     * Ends the session of a user whose play time ran out (the game has heard onLogout).
     */
    public void logout() {
        reset();
        StatsManager.getInstance().stopHeartbeatTimer();
        INEOnlineUserHoloder.setOnlineUser(null);
    }
}
