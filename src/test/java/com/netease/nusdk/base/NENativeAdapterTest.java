/*
 * Checks that NENativeAdapter delivers init and login results to the native side. The test passes
 * toNative::add as the sink, so each result shows up as a queued Runnable. Init plus the agreement
 * tap yields two of them, and login yields a third; the server then records one login for the
 * single account.
 */
package com.netease.nusdk.base;

import static com.netease.nusdk.lifecycle.OnlineHelperImplTest.agree;
import static org.junit.Assert.assertEquals;
import static com.netease.nusdk.server.GameSession.waitUntil;

import android.app.Activity;

import com.netease.nusdk.server.GameServer;
import com.netease.nusdk.usercenter.NeUserCenterApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NENativeAdapterTest {

    /** The native side is not in the tree: each result stops at the Runnable that would call it. */
    @Test
    public void initAndLoginMessagesReachTheNativeCallbacks() {
        GameServer server = GameServer.start();
        server.pointSdkAtIt();
        // The initialized flag is static and may be left set by an earlier test in this JVM;
        // clearing it makes init run again.
        NeUserCenterApi.setInitialized(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Runnable> toNative = new ArrayList<>();

        NENativeAdapter.init_listener(activity, "", toNative::add);
        // Init does not finish until the user-agreement dialog is accepted, so the two init
        // results arrive only after this tap.
        agree(activity);
        waitUntil(() -> toNative.size() == 2);

        NENativeAdapter.login("seq1");
        waitUntil(() -> toNative.size() == 3);
        assertEquals(1, server.accounts.values().iterator().next().logins);
        server.stop();
    }
}
