package com.netease.nusdk.plugin.cais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.lifecycle.OnlineHelperImpl;
import com.netease.nusdk.server.GameSession;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CaisTest {
    private Bundle meta;
    private GameSession game;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the live meta-data bundle of the installed package, so later putInt calls change
        // the flag mid-test, as the last two tests rely on.
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("com.netease.nusdk.cais", 1);
        game = new GameSession();
    }

    @After
    public void tearDown() {
        CaisManager.getInstance().reset();
        game.server.stop();
    }

    @Test
    public void minorAtThePlayLimitCannotLogIn() throws Exception {
        minor("kid", 5400);
        game.signIn("kid");
        click(dialog(UserCaisFragment.class), "btn_agree");
        assertEquals("[failed login failed nu_cais_limited_time]", game.heard.toString());
    }

    @Test
    public void minorWhosePlayTimeRunsOutIsLoggedOut() throws Exception {
        minor("kid", 0);
        game.signIn("kid");
        GameSession.waitUntil(() -> !game.heard.isEmpty());
        // Played time rises only after the login callback, so the check at login passes and only a
        // later check can see the new value.
        game.server.account("kid").playedSeconds = 5400;
        // Moving the clock on 60 seconds lets delayed main-thread work run, after which the
        // time-out dialog must be showing.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        click(dialog(UserCaisFragment.class), "btn_agree");
        assertEquals("[login kid, logout nu_cais_time_out]", game.heard.toString());
    }

    @Test
    public void minorPayOverTheSingleLimitFails() throws Exception {
        minor("kid", 0);
        game.signIn("kid");
        GameSession.waitUntil(() -> !game.heard.isEmpty());
        game.pay(60);
        PayTipsFragment tips = dialog(PayTipsFragment.class);
        assertEquals(140014, tips.getArguments().getInt("status"));
        click(tips, "close");
        assertEquals("[login kid, failed cais limited]", game.heard.toString());
        // No order reaches the server, so the refusal comes before any order is placed.
        assertEquals(0, game.server.account("kid").orders.size());
    }

    @Test
    public void caisTurnedOffOrAnAdultGoesStraightOn() throws Exception {
        meta.putInt("com.netease.nusdk.cais", 0);
        // With the flag off, a minor at 5400 seconds still logs in and gets as far as the order
        // step.
        minor("kid", 5400);
        game.signIn("kid");
        GameSession.waitUntil(() -> game.heard.size() == 1);
        game.pay(60);
        GameSession.waitUntil(() -> game.heard.size() == 3);
        meta.putInt("com.netease.nusdk.cais", 1);
        minor("grown", 5400);
        // The login goes straight to the lifecycle helper with an adult realBirthday in the extra
        // JSON, although the server record made just above is a minor's; the expected callbacks
        // show this user reaching the order step.
        OnlineHelperImpl.getInstance().onLoginSuccess(new NEOnlineUser("app", "chan", "grown", "t", "grown",
                "", "", "{\"realBirthday\":\"1990-01-01\"}", "", "", 0, 0, 0), "seq");
        GameSession.waitUntil(() -> game.heard.size() == 4);
        game.pay(60);
        GameSession.waitUntil(() -> game.heard.size() == 6);
        assertEquals("[login kid, order, failed not paid, login grown, order, failed not paid]", game.heard.toString());
    }

    @Test
    public void minorWithoutALoginCheckIsToldThePayFails() throws Exception {
        meta.putInt("com.netease.nusdk.cais", 0);
        minor("kid", 0);
        game.signIn("kid");
        GameSession.waitUntil(() -> !game.heard.isEmpty());
        // Turning the flag on only after login leaves no client from a login check, which pay
        // reports as cais client is null.
        meta.putInt("com.netease.nusdk.cais", 1);
        game.pay(60);
        ShadowLooper.idleMainLooper();
        assertEquals("[login kid, failed cais client is null]", game.heard.toString());
        assertEquals(0, game.server.account("kid").orders.size());
    }

    /** The server's record of a ten-year-old who has played for the given seconds today. */
    private void minor(String userId, int playedSeconds) {
        // A four-digit year ten back from now followed by 0101.
        game.server.account(userId).birthday = (LocalDate.now().getYear() - 10) + "0101";
        game.server.account(userId).playedSeconds = playedSeconds;
    }

    private <T extends DialogFragment> T dialog(Class<T> type) throws Exception {
        // Dialogs are found by a tag equal to the fragment class's simple name; waiting covers
        // their being added after async work.
        GameSession.waitUntil(() -> game.activity.getFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        return type.cast(game.activity.getFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private void click(DialogFragment dialog, String id) {
        dialog.getDialog().findViewById(dialog.getResources().getIdentifier(id, "id", game.activity.getPackageName())).performClick();
        // Runs the click's posted work and callbacks before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
