package com.netease.nusdk.plugin.stats;

import static org.junit.Assert.assertEquals;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.server.GameServer;
import com.netease.nusdk.server.GameSession;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatsManagerTest {
    private final GameSession game = new GameSession();

    @After
    public void tearDown() {
        game.server.stop();
    }

    @Test
    public void heartbeatRunsAfterLoginStopsOnPauseAndLogoutAndRestartsOnStart() throws Exception {
        // The server sets a five-second interval, so each five-second clock step should add
        // exactly one heartbeat.
        game.server.heartbeatSeconds = 5;
        game.signIn("player");
        GameServer.Account account = game.server.account("player");
        GameSession.waitUntil(() -> account.heartbeats == 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        GameSession.waitUntil(() -> account.heartbeats == 2);

        game.host.pause().stop();
        idleFor(20);
        assertEquals(2, account.heartbeats);
        // Resuming sends a heartbeat at once, before any interval passes.
        game.host.restart().resume();
        GameSession.waitUntil(() -> account.heartbeats == 3);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        GameSession.waitUntil(() -> account.heartbeats == 4);

        NEOnlineHelper.logout(game.activity, "seq");
        idleFor(20);
        assertEquals(4, account.heartbeats);
        // The worker's last id matches the id of the last heartbeat the server recorded.
        assertEquals(account.lastHeartbeatId, StatsWorker.lastId);
    }

    /** Lets the clock run on for the given seconds, with time for requests to arrive. */
    private static void idleFor(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The real sleep gives requests on other threads time to reach the server before the
            // next step.
            Thread.sleep(50);
        }
    }
}
