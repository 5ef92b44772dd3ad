/*
 * Tests the event tracker's crash path and its periodic upload. Setup installs a recording
 * handler, then reruns the application's onCreate so NEExceptionHandler takes over and passes each
 * crash on to the recording handler. Every uncaught exception is stored as a row, handed to the
 * earlier handler, and uploaded in batches of 20 rows. The second test writes one crash event and
 * one ordinary event through EventWriteTask, runs the periodic task by hand, and expects both rows
 * on the server.
 */
package com.netease.nusdk.datatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netease.nusdk.helper.NEExceptionHandler;
import com.netease.nusdk.server.GameSession;
import com.netease.nusdk.support.EventDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private GameSession game;
    /** The rows stored when the handler that was there before got each crash. */
    private final List<Long> passedOn = new ArrayList<>();

    @Before
    public void setUp() {
        game = new GameSession();
        // The runtime's handler is there before the application starts. Robolectric has already
        // run IApplication.onCreate, and the tracker may be left from an earlier test in this JVM:
        // its rows are dropped and its 5-minute timer stopped, so that rows alone start uploads.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(store().countEvents(0)));
        RuntimeEnvironment.getApplication().onCreate();
        // Gives the work that onCreate posted one second of looper time before the timer and the
        // old rows are cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EventTracker.getInstance().periodicTask.cancel();
        store().getWritableDatabase().delete("event", null, null);
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    @Test
    public void crashesAreStoredPassedOnAndUploadedOnceEveryTwentyRows() throws Exception {
        assertSame(NEExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Forty crashes cover two full batches, so the upload boundary at 20 is crossed twice.
        for (int i = 1; i <= 40; i++) {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash " + passedOn.size());
            }, "worker");
            thread.start();
            thread.join();
            int crashes = i;
            // After crash i the server holds i/20*20 events and the store keeps i%20 rows; for
            // example, at i=25 that is 20 uploaded and 5 stored.
            GameSession.waitUntil(() -> passedOn.size() == crashes
                    && game.server.events.size() == crashes / 20 * 20 && store().countEvents(0) == crashes % 20);
            // The earlier handler sees the row count after the current crash is stored but before
            // any upload, so at i=20 it sees 20 and at i=21 it sees 1.
            assertEquals(i % 20 == 0 ? 20 : i % 20, (long) passedOn.get(i - 1));
        }
        for (int i = 0; i < 40; i++) {
            Map<String, String> event = game.server.events.get(i);
            assertEquals("worker", event.get("threadName"));
            // Each crash message includes the size of passedOn, so every detail is unique; a count
            // of exactly one means no crash was uploaded twice.
            assertEquals(1, game.server.events.stream().filter(e -> e.get("detail").equals(event.get("detail"))).count());
        }
    }

    @Test
    public void theFiveMinuteTimerUploadsOrdinaryEventsAsWellAsCrashes() throws Exception {
        EventTracker tracker = EventTracker.getInstance();
        List<Integer> written = new ArrayList<>();
        // Posting to the tracker's own handler runs both writes on its thread; the callback
        // collects each write's status code.
        tracker.handler.post(new EventWriteTask(tracker, "_nuexc_uncaught", (code, message) -> written.add(code),
                "1", 1L, new JSONObject().put("detail", "crash")));
        tracker.handler.post(new EventWriteTask(tracker, "login", (code, message) -> written.add(code),
                "2", 2L, new JSONObject().put("detail", "login")));
        GameSession.waitUntil(() -> written.size() == 2);

        // setUp cancelled the timer, so the task is run directly to trigger an upload of whatever
        // is stored.
        tracker.periodicTask.run();
        // Waits until countEvents reports no rows for both 0 and 1, which means the upload emptied
        // every stored event.
        GameSession.waitUntil(() -> store().countEvents(0) + store().countEvents(1) == 0);
        Set<String> details = game.server.events.stream().map(e -> e.get("detail")).collect(Collectors.toSet());
        assertEquals(Set.of("crash", "login"), details);
    }

    private static EventDatabase store() {
        return EventTracker.getInstance().eventStore;
    }
}
