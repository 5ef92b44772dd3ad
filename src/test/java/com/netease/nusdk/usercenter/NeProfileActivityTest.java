package com.netease.nusdk.usercenter;

import static com.netease.nusdk.usercenter.GameSession.click;
import static com.netease.nusdk.usercenter.GameSession.next;
import static com.netease.nusdk.usercenter.GameSession.view;
import static com.netease.nusdk.usercenter.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.netease.nusdk.g.PersonalizedAdActivity;
import com.netease.nusdk.g.SwitchButton;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.support.SystemInfo;
import com.welsalix.dogen.R;

import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeProfileActivityTest {
    private GameSession game;
    private NeProfileActivity profile;

    @Before
    public void setUp() {
        game = new GameSession();
        game.server.config.closeAccount = 0;
        game.login();
        NEOnlineHelper.setData(game.activity, "userCenter", null);
        profile = next(game.activity, NeProfileActivity.class);
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    @Test
    public void userCenterShowsTheRowsTheConfigTurnsOnAndOpensTheirPages() {
        assertEquals(View.VISIBLE, view(profile, "user_profile").getVisibility());
        assertEquals(View.VISIBLE, view(profile, "personal_ad").getVisibility());
        // Hidden because setUp set closeAccount to 0 in the server config.
        assertEquals(View.GONE, view(profile, "close_account").getVisibility());

        click(view(profile, "thirdsdk_list"));
        NeUserHelpActivity page = next(profile, NeUserHelpActivity.class);
        // The help page loads the URL taken from the server config.
        assertEquals(game.server.config.thirdSdkListUrl, shadowOf((WebView) view(page, "help_web")).getLastLoadedUrl());
        assertEquals("Third-party SDK List", ((TextView) view(page, "user_help")).getText().toString());

        click(view(profile, "service_terms"));
        TermServiceActivity terms = next(profile, TermServiceActivity.class);
        // Terms open a second help page, from TermServiceActivity rather than from the profile.
        click(view(terms, "show_children"));
        page = next(terms, NeUserHelpActivity.class);
        assertEquals(game.server.config.childrenUrl, shadowOf((WebView) view(page, "help_web")).getLastLoadedUrl());

        click(view(profile, "back"));
        assertTrue(profile.isFinishing());
    }

    private NePersonalInfoActivity personalInfo() {
        click(view(profile, "user_profile"));
        return next(profile, NePersonalInfoActivity.class);
    }

    @Test
    public void editedNameIsSavedAndShownOnReturn() {
        NePersonalInfoActivity info = personalInfo();
        click(view(info, "change_user_name"));
        NeEditUserNameActivity edit = next(info, NeEditUserNameActivity.class);
        View save = view(edit, "save");
        EditText name = view(edit, "edit_user_name");

        name.setText("Rex");
        assertTrue(save.isEnabled());
        // Clean empties the field, and an empty name turns save off again.
        click(view(edit, "clean"));
        assertEquals("", name.getText().toString());
        assertFalse(save.isEnabled());
        name.setText("Rex");
        click(save);
        // Saving reaches the server before the edit page finishes.
        waitUntil(edit::isFinishing);

        String user = SystemInfo.getInstance().user.getChannelUserId();
        assertEquals("Rex", game.server.account(user).nickname);
        // Even with a cancelled result, the info page shows the new name, so it does not depend on
        // RESULT_OK to refresh.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Rex", ((TextView) view(info, "user_name")).getText().toString());
    }

    @Test
    public void pickedAvatarIsSavedFromTheServersList() {
        NePersonalInfoActivity info = personalInfo();
        click(view(info, "change_user_icon"));
        NeSelectUserIconActivity icons = next(info, NeSelectUserIconActivity.class);
        GridView grid = view(icons, "select_user_icon_grid_view");
        waitUntil(() -> grid.getAdapter() != null);
        // The grid holds the server's three icons.
        assertEquals(3, grid.getAdapter().getCount());
        // Each icon shows the server's own image, not the default avatar while loading.
        waitUntil(() -> grid.getChildCount() == 3 && IntStream.range(0, 3)
                .map(i -> shownColour(view(grid.getChildAt(i), "user_icon"))).distinct().count() == 3);
        int second = shownColour(view(grid.getChildAt(1), "user_icon"));
        assertFalse(view(icons, "save").isEnabled());

        // Selects position 1, the second icon, with no view and id 1.
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> view(icons, "save").isEnabled());
        click(view(icons, "save"));
        waitUntil(icons::isFinishing);

        String user = SystemInfo.getInstance().user.getChannelUserId();
        // Position 1 maps to avatar_2.png, stored on the server and in the signed-in user.
        assertEquals(game.server.url("/icons/avatar_2.png"), game.server.account(user).avatar);
        assertEquals(game.server.url("/icons/avatar_2.png"), SystemInfo.getInstance().user.getUserAvatar());
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // After RESULT_OK the profile shows the picked image, matched by its centre colour.
        waitUntil(() -> shownColour(view(profile, "user_icon")) == second);
    }

    @Test
    public void styleLookupGivesZeroForAStyleTheAppLacks() {
        assertEquals(R.style.nusdk_row, ResourceUtils.getStyle(profile, "nusdk_row"));
        // A style name absent from the app resolves to 0 rather than throwing.
        assertEquals(0, ResourceUtils.getStyle(profile, "nusdk_no_such_style"));
    }

    /** The colour in the middle of the image that the view shows, or 0 when it shows no loaded image. */
    private static int shownColour(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel; for a 100 by 60 bitmap that is (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void personalizedAdSwitchIsBoundToThePreference() {
        click(view(profile, "personal_ad"));
        PersonalizedAdActivity ads = next(profile, PersonalizedAdActivity.class);
        SwitchButton button = view(ads, "btn_switch");
        // The switch starts checked.
        assertTrue(button.isChecked());

        // Clicked directly rather than through GameSession.click, so the clock is not moved for
        // this tap.
        button.performClick();
        // Because the read defaults to true, false means the switch wrote the preference.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ads).getBoolean("personalizedAd", true));
        click(view(ads, "back"));
        assertTrue(ads.isFinishing());
    }
}
