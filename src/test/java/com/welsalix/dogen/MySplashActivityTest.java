/*
 * Checks the splash screen's timed hand-over. Nothing is launched right after setup. After two
 * seconds of main-looper time the game activity is started and the splash finishes. A splash left
 * with back and then destroyed never launches it.
 */
package com.welsalix.dogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest {
    @Test
    public void splashHandsOverToTheGameActivity() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The hand-over is delayed, so setup alone must not have started anything.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper's clock by two seconds runs the delayed start without waiting
        // that long in real time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Unity3DMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        // The intent from the splash is reused, so the game activity receives exactly what the
        // splash sent.
        Unity3DMainActivity main = Robolectric.buildActivity(Unity3DMainActivity.class, next).setup().get();
        // Creating the game activity must register it as UnityPlayer's current activity.
        assertSame(main, UnityPlayer.currentActivity);
    }

    @Test
    public void splashLeftWithBackStartsNothing() {
        ActivityController<MySplashActivity> splash = Robolectric.buildActivity(MySplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The splash is destroyed before the looper is idled, so a pending delayed start must not
        // fire once the splash has gone.
        splash.pause().stop().destroy();

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
