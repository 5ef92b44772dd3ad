package com.netease.nusdk.plugin.cais;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NeExecutor;
import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the game's CAIS server (NEConst.CAIS_URL) whether the signed-in minor may log in, play on
 * or pay. The request is a JSON object posted to the URL and the reply a JSON object {"status"}.
 */
public final class CaisClient {
    public static String TAG = "NUSDK_CaisClient";
    public static boolean hasRealBirthday;
    public static long openId;
    public static int launcherId;
    public static int pubId;
    /**
     * Milliseconds between two play-time checks while the game is in front.
     */
    static long heartbeatPeriod = 60 * 1000;

    public NEOnlineCurrentAccount account;
    final Context context;

    public CaisClient(Context context) {
        this.context = context;
    }

    /**
     * Runs the login check off the main thread; the callback hears the result on the main thread.
     */
    public void startCheck(final CaisCallback callback) {
        NeExecutor.instance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                final CaisResult result = check("login", 0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Starts the play-time checks of the checked minor again; a pending one is dropped first so
     * that only one loop runs.
     */
    public static void startHeartbeat() {
        final CaisManager manager = CaisManager.getInstance();
        final CaisClient client = manager.caisClient;
        if (manager.heartbeatTimer == null || client == null) {
            return;
        }
        manager.stopHeartbeatTimer();
        manager.heartbeatTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                NeExecutor.instance().getNetworkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        final CaisResult result = client.check("heartbeat", 0);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (manager.caisClient != client) {
                                    return;
                                }
                                if (result.status == 0) {
                                    startHeartbeat();
                                } else {
                                    // The play time ran out while playing: the user is logged out.
                                    Log.e(TAG, "heartbeat limited: status = " + result.status);
                                    manager.stopHeartbeatTimer();
                                    UserCaisFragment.open(client.context, "nusdk_cais_user_time_out", true);
                                }
                            }
                        });
                    }
                });
            }
        }, heartbeatPeriod);
    }

    /**
     * One exchange with the CAIS server, on the calling thread. No answer gives status -1.
     */
    CaisResult check(String type, double price) {
        HttpURLConnection connection = null;
        try {
            NEOnlineUser user = account.getOnlineUser();
            JSONObject request = new JSONObject();
            request.put("type", type);
            request.put("userId", user.getChannelUserId());
            request.put("token", CaisTokenStore.token);
            request.put("caisInfo", user.getCaisInfo());
            request.put("hasRealBirthday", hasRealBirthday);
            request.put("openId", openId);
            request.put("pubId", pubId);
            request.put("launcherId", launcherId);
            request.put("price", price);
            connection = (HttpURLConnection) new URL(NEConst.CAIS_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            int status = new JSONObject(reply.toString("UTF-8")).getInt("status");
            Log.e(TAG, "check " + type + ": status = " + status);
            return new CaisResult(status);
        } catch (Exception e) {
            Log.e(TAG, "check " + type + " failed: " + e);
            return new CaisResult(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
