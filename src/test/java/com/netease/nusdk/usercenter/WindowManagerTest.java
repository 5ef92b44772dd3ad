/*
 * Drives the user-agreement screens that appear when a GameSession starts, using its static
 * helpers to click views by id name and to look up fragments, and checks which screen follows and
 * what ends up in the AgreeUserProtocol preferences. setUp starts the session and waits until the
 * agreement fragment is attached, so every test begins on that screen with the instance held in
 * sure. tearDown stops the session's server after each test. The tests cover agreeing, a page that
 * fails to load, a refusal that is taken back, and a refusal that is confirmed.
 */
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
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nusdk.g.AnnouncementDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowManagerTest {
    /**
     * Names passed to fragment() to find each screen; the announcement dialog is looked up by its
     * full class name instead.
     */
    private static final String SURE = "NeUserAgreementSureFragment";
    private static final String REVOKE = "NeAgreementRevokeRefuseFragment";
    private GameSession game;
    private NeUserAgreementSureFragment sure;

    @Before
    public void setUp() {
        game = new GameSession();
        game.start();
        // The fragment is polled for rather than read once, since it need not be attached by the
        // time start returns.
        waitUntil(() -> fragment(game.activity, SURE) != null);
        sure = fragment(game.activity, SURE);
    }

    @After
    public void tearDown() {
        // Stopping the server after every test means each test runs against the server of its own
        // new GameSession.
        game.server.stop();
    }

    private SharedPreferences agreement() {
        // Mode 0 is Context.MODE_PRIVATE; the assertions read the SDK's consent flags from this
        // file name.
        return game.activity.getSharedPreferences("AgreeUserProtocol", 0);
    }

    @Test
    public void agreeingStoresTheVersionsAndFinishesInit() {
        click(view(sure.getView(), "show_protocol"));
        NeUserHelpActivity page = next(game.activity, NeUserHelpActivity.class);
        // The help page must load exactly the agreement URL that the server's config handed out,
        // which shows that the config reply reached the SDK.
        assertEquals(game.server.config.agreementUrl, shadowOf((WebView) view(page, "help_web")).getLastLoadedUrl());

        click(view(sure.getView(), "btn_agree"));
        assertTrue(agreement().getBoolean("isAgreed", false));
        // 1 is the default agreementVersion in the server's config, so the stored local version
        // mirrors what the server announced.
        assertEquals(1, agreement().getInt("localAgreementVersion", 0));
        // Agreeing both removes the agreement fragment and lets start-up go on to the announcement
        // dialog.
        assertNull(fragment(game.activity, SURE));
        assertNotNull(fragment(game.activity, AnnouncementDialog.class.getName()));
    }

    @Test
    public void aFailedImageLeavesTheAgreementShownAndAFailedPageOffersARetry() {
        click(view(sure.getView(), "show_protocol"));
        NeUserHelpActivity page = next(game.activity, NeUserHelpActivity.class);
        WebView web = view(page, "help_web");
        // A failed image (not the main frame) must not count as a failed page: the web view stays
        // visible and the timeout panel stays hidden; only the main-frame failure below swaps
        // them.
        failLoad(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(page, "ll_time_out").getVisibility());
        failLoad(web, true);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(page, "ll_time_out").getVisibility());
    }

    /** The web view hears that its page (mainFrame) or one image of the page found no host. */
    public static void failLoad(WebView web, boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            // Only the URL and isForMainFrame differ between the two cases; the other members
            // return fixed values.
            public Uri getUrl() { return Uri.parse(mainFrame ? "https://example.test/" : "https://example.test/logo.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The client that the page set on the WebView is called directly on the test thread, so no
        // network request is made.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    @Test
    public void agreeingAfterARefusalShowsTheAgreementAgainInPlaceOfTheFirst() {
        click(view(sure.getView(), "btn_cancle"));
        // Refusing first removes the agreement fragment and shows the revoke-refusal fragment in
        // its place.
        assertFalse(sure.isAdded());
        NeAgreementRevokeRefuseFragment revoke = fragment(game.activity, REVOKE);
        click(view(revoke.getView(), "btn_agree"));

        NeUserAgreementSureFragment again = fragment(game.activity, SURE);
        // Taking the refusal back builds a new agreement fragment rather than re-adding the first
        // one, which stays detached.
        assertNotSame(sure, again);
        assertFalse(sure.isAdded());
        assertNull(fragment(game.activity, REVOKE));
        click(view(again.getView(), "btn_agree"));
        // The new instance's agree button must store consent just as the first one's would.
        assertTrue(agreement().getBoolean("isAgreed", false));
    }

    @Test
    public void confirmedRefusalGoesOnToTheAnnouncement() {
        click(view(sure.getView(), "btn_cancle"));
        NeAgreementRevokeRefuseFragment revoke = fragment(game.activity, REVOKE);
        click(view(revoke.getView(), "btn_cancle"));

        assertNull(fragment(game.activity, REVOKE));
        assertNull(fragment(game.activity, SURE));
        // The default here is true, so the assertion passes only if the refusal actually wrote
        // false, not when the key is merely missing.
        assertFalse(agreement().getBoolean("isAgreed", true));
        // Start-up goes on to the announcement dialog even though consent was refused.
        assertNotNull(fragment(game.activity, AnnouncementDialog.class.getName()));
    }
}
