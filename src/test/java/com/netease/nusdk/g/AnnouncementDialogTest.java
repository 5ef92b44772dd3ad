/*
 * Tests when the announcement dialog appears at game start, for each announcement type the server
 * config sets. shownOnStart restarts the game, closes the dialog if it is present, and reports
 * whether it was. This lets a single test count appearances over several starts. The stored date
 * in the nuAnnouncement preferences and the configured version decide whether the dialog shows
 * again.
 */
package com.netease.nusdk.g;

import static com.netease.nusdk.usercenter.GameSession.click;
import static com.netease.nusdk.usercenter.GameSession.fragment;
import static com.netease.nusdk.usercenter.GameSession.view;
import static com.netease.nusdk.usercenter.WindowManagerTest.failLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.netease.nusdk.usercenter.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {
    private GameSession game;

    @Before
    public void setUp() {
        game = new GameSession();
        // The agreement popup is off in all these tests, so a start goes straight to the
        // announcement check.
        game.server.config.agreementPopup = 0;
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    /** Starts the game once more and closes the announcement if it shows; tells whether it showed. */
    private boolean shownOnStart() {
        game.startAndWait();
        AnnouncementDialog dialog = fragment(game.activity, AnnouncementDialog.class.getName());
        if (dialog != null) {
            click(view(dialog.getView(), "close"));
            // Closing must remove the fragment completely; otherwise the next start would find the
            // old dialog and count it as shown.
            assertNull(fragment(game.activity, AnnouncementDialog.class.getName()));
        }
        return dialog != null;
    }

    @Test
    public void onceADayShowsTheConfiguredPageOnTheFirstStartOfTheDay() {
        game.startAndWait();
        AnnouncementDialog dialog = fragment(game.activity, AnnouncementDialog.class.getName());
        assertEquals(game.server.config.announcementUrl, shadowOf((WebView) view(dialog.getView(), "web")).getLastLoadedUrl());
        // Back is consumed and the dialog stays, so the close button is the only way to dismiss
        // it.
        assertTrue(dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNotNull(fragment(game.activity, AnnouncementDialog.class.getName()));

        assertEquals(false, shownOnStart());
        // Moving the stored date back to a past day makes the next start count as the first start
        // of a new day.
        game.activity.getSharedPreferences("nuAnnouncement", 0).edit().putString("nuAnnouncementTime", "2000-01-01").commit();
        assertEquals(true, shownOnStart());
    }

    @Test
    public void aFailedImageLeavesThePageAndAFailedPageBlanksIt() {
        game.startAndWait();
        AnnouncementDialog dialog = fragment(game.activity, AnnouncementDialog.class.getName());
        WebView web = view(dialog.getView(), "web");
        // A failed sub-resource load keeps the announcement page, while a failed main-frame load
        // replaces it with about:blank.
        failLoad(web, false);
        assertEquals(game.server.config.announcementUrl, shadowOf(web).getLastLoadedUrl());
        failLoad(web, true);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void oncePerVersionShowsAgainOnlyForANewVersion() {
        // Type 3 shows once per announcement version; raising announcementVersion to 2 below makes
        // it show once more.
        game.server.config.announcementType = 3;
        assertEquals(true, shownOnStart());
        assertEquals(false, shownOnStart());
        game.server.config.announcementVersion = 2;
        assertEquals(true, shownOnStart());
    }

    @Test
    public void alwaysShowsOnEveryStartAndNeverShowsNever() {
        // Type 2 shows on every start, and type 0 never shows. The once-a-day test leaves the type
        // unset and so relies on the config's default.
        game.server.config.announcementType = 2;
        assertEquals(true, shownOnStart());
        assertEquals(true, shownOnStart());
        game.server.config.announcementType = 0;
        assertEquals(false, shownOnStart());
    }
}
