package com.netease.nusdk.usercenter;

import static com.netease.nusdk.usercenter.GameSession.click;
import static com.netease.nusdk.usercenter.GameSession.fragment;
import static com.netease.nusdk.usercenter.GameSession.next;
import static com.netease.nusdk.usercenter.GameSession.view;
import static com.netease.nusdk.usercenter.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;

import com.netease.nusdk.g.AnnouncementDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowManagerTest {
    private static final String SURE = "NeUserAgreementSureFragment";
    private static final String REVOKE = "NeAgreementRevokeRefuseFragment";
    private GameSession game;
    private NeUserAgreementSureFragment sure;

    @Before
    public void setUp() {
        game = new GameSession();
        game.start();
        waitUntil(() -> fragment(game.activity, SURE) != null);
        sure = fragment(game.activity, SURE);
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    private SharedPreferences agreement() {
        return game.activity.getSharedPreferences("AgreeUserProtocol", 0);
    }

    @Test
    public void agreeingStoresTheVersionsAndFinishesInit() {
        click(view(sure.getView(), "show_protocol"));
        NeUserHelpActivity page = next(game.activity, NeUserHelpActivity.class);
        assertEquals(game.server.config.agreementUrl, shadowOf((WebView) view(page, "help_web")).getLastLoadedUrl());

        click(view(sure.getView(), "btn_agree"));
        assertTrue(agreement().getBoolean("isAgreed", false));
        assertEquals(1, agreement().getInt("localAgreementVersion", 0));
        assertNull(fragment(game.activity, SURE));
        assertNotNull(fragment(game.activity, AnnouncementDialog.class.getName()));
    }

    @Test
    public void agreeingAfterARefusalShowsTheAgreementAgainInPlaceOfTheFirst() {
        click(view(sure.getView(), "btn_cancle"));
        assertFalse(sure.isAdded());
        NeAgreementRevokeRefuseFragment revoke = fragment(game.activity, REVOKE);
        click(view(revoke.getView(), "btn_agree"));

        NeUserAgreementSureFragment again = fragment(game.activity, SURE);
        assertNotSame(sure, again);
        assertFalse(sure.isAdded());
        assertNull(fragment(game.activity, REVOKE));
        click(view(again.getView(), "btn_agree"));
        assertTrue(agreement().getBoolean("isAgreed", false));
    }

    @Test
    public void confirmedRefusalGoesOnToTheAnnouncement() {
        click(view(sure.getView(), "btn_cancle"));
        NeAgreementRevokeRefuseFragment revoke = fragment(game.activity, REVOKE);
        click(view(revoke.getView(), "btn_cancle"));

        assertNull(fragment(game.activity, REVOKE));
        assertNull(fragment(game.activity, SURE));
        assertFalse(agreement().getBoolean("isAgreed", true));
        assertNotNull(fragment(game.activity, AnnouncementDialog.class.getName()));
    }
}
