package com.netease.nusdk.plugin.cais;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineUserListener;

/**
 * Ends the login check of a minor: allowed, the login goes on and the play-time checks start;
 * limited, UserCaisFragment tells the user, and the game hears that the login failed.
 */
public final class CaisCheckCallback implements CaisCallback {
    private final CaisClient client;
    private final NEOnlineUserListener listener;

    public CaisCheckCallback(CaisClient client, NEOnlineUserListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResult(CaisResult result) {
        if (result.status != 0) {
            Log.e(CaisClient.TAG, "login limited: status = " + result.status);
            UserCaisFragment.open(client.context, "nusdk_cais_user_limited_time", false);
            return;
        }
        CaisManager manager = CaisManager.getInstance();
        if (manager.heartbeatTimer == null) {
            manager.heartbeatTimer = new Handler(Looper.getMainLooper());
        }
        CaisClient.startHeartbeat();
        if (listener != null) {
            listener.onResponse(0, "caisCheck", client.account);
        }
    }
}
