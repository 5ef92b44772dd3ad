package com.netease.nusdk.server;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game as the background jobs' tests run it: the host activity, the server stand-in, and the
 * login and pay results that the game hears, in order.
 */
public class GameSession {
    public final GameServer server = GameServer.start();
    public final ActivityController<Unity3DMainActivity> host;
    public final Activity activity;
    public final List<String> heard = new ArrayList<>();

    public GameSession() {
        server.pointSdkAtIt();
        server.config.agreementPopup = 0;
        INEOnlineUserHoloder.setOnlineUser(null); // a new process: nobody signed in yet
        host = Robolectric.buildActivity(Unity3DMainActivity.class).setup();
        activity = host.get();
        NEOnlineHelper.setLoginListener(activity, new NEOnlineLoginListener() {
            public void onLogout(Object data) { heard.add("logout " + data); }
            public void onLoginSuccess(NEOnlineUser user, Object data) { heard.add("login " + user.getChannelUserId()); }
            public void onLoginFailed(String msg, Object data) { heard.add("failed " + msg + " " + data); }
            public void onSwitchAccount(NEOnlineUser user, Object data) { heard.add("switch " + user.getChannelUserId()); }
        });
    }

    /** Signs in the device's guest account, named userId, as a Unity script does. */
    public void signIn(String userId) {
        activity.getSharedPreferences("npsdk_guest", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit();
        NEOnlineHelper.login(activity, "seq");
    }

    public void pay(int price) {
        NEOnlineHelper.pay(activity, price, "info", "gem", "CNY", 1, "cb", "url", new NEOnlinePayResultListener() {
            public void onSuccess(String msg) { heard.add("paid " + msg); }
            public void onOderNo(String orderNo) { heard.add("order"); }
            public void onFailed(String msg) { heard.add("failed " + msg); }
        });
    }

    /** Runs the main looper (and the clock) in steps of 100 ms until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
