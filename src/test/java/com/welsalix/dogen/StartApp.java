/*
 * Runs the app's launch from the splash to the game activity against a local GameServer. It then
 * prints, as an indented text tree, every visible view of the game activity and of each dialog
 * still showing over it.
 */
package com.welsalix.dogen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nusdk.server.GameServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the app as the Android host would, with the SDK pointed at the
 * game-server stand-in, and prints what is on screen.
 * Run on request only: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        server.pointSdkAtIt();
        System.out.println("game server stand-in: " + server.url("/"));
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The colour is printed as raw ARGB hex; for example, opaque black 0xFF000000 prints as
        // ff000000.
        System.out.println("screen: " + splash.getClass().getSimpleName() + ", background #"
                + Integer.toHexString(splash.getBackgroundColor()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The SDK's start-up request is answered on the server's thread; its reply is handled on the main looper.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            // Each round sleeps 20 ms to give the server thread time, then runs 100 ms of
            // main-looper time. The 500 rounds cap the real wait at about 10 seconds, and the loop
            // stops as soon as any dialog has been shown.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        System.out.println("screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are printed; one that was shown and then dismissed during
            // start-up is skipped.
            if (dialog.isShowing()) {
                System.out.println("dialog over " + main.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        server.stop();
    }

    static void print(View view, String indent) {
        // Any TextView, and so any subclass such as Button, gets its text in quotes after the
        // class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Hidden views are not printed, but the recursion below still walks their children, so a
        // VISIBLE child of a GONE parent still appears, two spaces deeper per level.
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
