/*
 * Drives the more-games screen end to end on Robolectric. setUp starts the local game server,
 * brings up the host activity, initialises a MoreGameManager and gives it the eleven labels it
 * shows. The tests then add self, recommended and normal games, fake some as installed through the
 * shadow package manager, and check the rows, buttons and started intents of MoreGameActivity and
 * MoreGameHelpActivity, as well as the manager's pick for a recommendation.
 */
package com.elberex.MoreGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;
import com.welsalix.dogen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreGameManagerTest {
    private Unity3DMainActivity main;
    private MoreGameManager manager;

    @Before
    public void setUp() {
        // This must happen before the activity is built, because building the activity starts the
        // SDK.
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        main = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        manager = new MoreGameManager();
        // Init runs before SetLanguageData and the Add calls, and every test relies on that order.
        manager.Init();
        manager.SetLanguageData("More games", "Close", "Recommended", "This game", "Installed", "Not installed",
                "Download", "Open", "Community", "Help", "Mail");
    }

    /**
     * Installing a package alone is not enough for it to be launched. The helper also registers an
     * activity named pack + ".Main" with a MAIN/LAUNCHER intent filter, so a launch intent for the
     * package resolves to it.
     */
    private void install(String pack) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        shadowOf(main.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pack, pack + ".Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each call pops the next started intent, so the calls must follow the same order as the
     * clicks.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void openShowsTheGamesBySectionAndTheirButtonsAct() throws Exception {
        // Points the icon at a bundled drawable resource, so the picture can load without any
        // network.
        String icon = "drawable://" + R.drawable.app_icon;
        manager.AddSelfData(icon, "Dog", "Guard the house", "", "Bark at strangers", "dog@example.com", "");
        manager.AddRecommendData("com.example.cat", icon, "Cat", "Chase mice", "http://example.com/cat", "", "");
        manager.AddNormalData("com.example.owl", icon, "Owl", "Fly at night", "http://example.com/owl", "http://example.com/owl-forum", "");
        manager.AddNormalData("com.example.fox", icon, "Fox", "Steal eggs", "http://example.com/fox", "", "");
        // Only owl is installed, which puts it in the Installed section and leaves fox in Not
        // installed.
        install("com.example.owl");

        manager.Open();
        Intent open = started();
        assertEquals(MoreGameActivity.class.getName(), open.getComponent().getClassName());
        MoreGameActivity screen = Robolectric.buildActivity(MoreGameActivity.class, open).setup().get();
        assertEquals("More games", text(screen.getWindow().getDecorView(), R.id.MoreGame_TitleLabel));
        ListView list = screen.findViewById(R.id.MoreGame_List);
        ListAdapter rows = list.getAdapter();
        String[] shown = new String[rows.getCount()];
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getView(i, null, list);
            // Section headers are plain TextViews and are shown in brackets here. Game rows are
            // shown as name: description.
            shown[i] = row instanceof TextView ? "[" + ((TextView) row).getText() + "]"
                    : text(row, R.id.MoreGame_NameLabel) + ": " + text(row, R.id.MoreGame_DescLabel);
        }
        // The order of the sections is Recommended, This game, Not installed, Installed. Each game
        // sits under the header that fits it.
        assertArrayEquals(new String[] {"[Recommended]", "Cat: Chase mice", "[This game]", "Dog: Guard the house",
                "[Not installed]", "Fox: Steal eggs", "[Installed]", "Owl: Fly at night"}, shown);

        View cat = rows.getView(1, null, list);
        ImageView catIcon = cat.findViewById(R.id.MoreGame_Icon);
        // The icon loads off the main thread. This polls up to 100 times at 50 ms, about 5 s in
        // all, and idles the main looper each time so the posted image can land.
        for (int i = 0; i < 100 && catIcon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(catIcon.getDrawable());
        Button download = cat.findViewById(R.id.MoreGame_Button1);
        assertEquals("Download", download.getText().toString());
        // Cat's second button stays hidden. Cat was added with an empty second URL, while owl was
        // given a forum URL.
        assertEquals(View.INVISIBLE, cat.findViewById(R.id.MoreGame_Button2).getVisibility());
        download.performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/cat"), view.getData());

        View dog = rows.getView(3, null, list);
        // On the self game row, the first button opens an email to the address given to
        // AddSelfData, and the second button opens the help screen.
        dog.findViewById(R.id.MoreGame_Button1).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"dog@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        dog.findViewById(R.id.MoreGame_Button2).performClick();
        MoreGameHelpActivity help = Robolectric.buildActivity(MoreGameHelpActivity.class, started()).setup().get();
        assertEquals("Dog", text(help.getWindow().getDecorView(), R.id.MoreGame_TitleLabel));
        assertEquals("Bark at strangers", text(help.getWindow().getDecorView(), R.id.MoreGame_HelpLabel));
        help.findViewById(R.id.MoreGame_CloseButton).performClick();
        assertTrue(help.isFinishing());

        // Row 7 is owl under the Installed header, so its button reads Open instead of Download.
        View owl = rows.getView(7, null, list);
        Button openOwl = owl.findViewById(R.id.MoreGame_Button1);
        assertEquals("Open", openOwl.getText().toString());
        openOwl.performClick();
        assertTrue(screen.isFinishing());
        // Opening an installed game finishes the list screen. It then launches the package through
        // the launcher that install registered.
        assertEquals("com.example.owl", started().getComponent().getPackageName());

        // The list screen was rebuilt from the same intent because the previous one had already
        // finished. This copy checks the close button.
        screen = Robolectric.buildActivity(MoreGameActivity.class, open).setup().get();
        screen.findViewById(R.id.MoreGame_CloseButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recommendationIsTheFirstRecommendedGameNotInstalledElseANormalOneWithAPicture() {
        manager.AddRecommendData("com.example.cat", "", "Cat", "", "http://example.com/cat", "", "");
        manager.AddRecommendData("com.example.hen", "", "Hen", "", "http://example.com/hen", "", "http://example.com/hen.png");
        manager.AddNormalData("com.example.fox", "", "Fox", "", "http://example.com/fox", "", "");
        manager.AddNormalData("com.example.owl", "", "Owl", "", "http://example.com/owl", "", "http://example.com/owl.png");
        assertEquals("http://example.com/cat|", manager.getRecommendData());

        // With both recommended games installed, the pick falls to a normal game. Fox is skipped
        // because it has no picture, so owl is chosen with its picture.
        install("com.example.cat");
        install("com.example.hen");
        assertEquals("http://example.com/owl|http://example.com/owl.png", manager.getRecommendData());

        // Fox is still not installed but has no picture, so once owl is installed nothing
        // qualifies and the result is an empty string.
        install("com.example.owl");
        assertEquals("", manager.getRecommendData());
    }
}
