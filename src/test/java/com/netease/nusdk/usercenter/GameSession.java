package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.server.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the game's activity against the server stand-in, and what the game's listeners
 * heard.
 */
public final class GameSession {
    public final GameServer server = GameServer.start();
    public Activity activity;
    public final List<String> heard = new ArrayList<>();

    public GameSession() {
        server.pointSdkAtIt();
    }

    /** Starts the game's activity, which starts the SDK: the app config, then the agreement step. */
    public void start() {
        NeUserCenterApi.setInitialized(false); // a new process: no SDK state of an earlier test's
        INEOnlineUserHoloder.setOnlineUser(null);
        activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
    }

    /** Starts the game and waits until the app config has come and the agreement step has run. */
    public void startAndWait() {
        start();
        waitUntil(NeUserCenterApi::isInitialized);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the game without the agreement prompt and logs a guest in. */
    public void login() {
        server.config.agreementPopup = 0;
        startAndWait();
        NEOnlineHelper.setLoginListener(activity, new NEOnlineLoginListener() {
            public void onLogout(Object data) { heard.add("logout"); }
            public void onLoginSuccess(NEOnlineUser user, Object data) { heard.add("login " + user.getChannelUserId()); }
            public void onLoginFailed(String msg, Object data) { heard.add("failed " + msg); }
            public void onSwitchAccount(NEOnlineUser user, Object data) { heard.add("switch"); }
        });
        NEOnlineHelper.login(activity, "seq");
        waitUntil(() -> heard.stream().anyMatch(s -> s.startsWith("login ")));
    }

    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static <T extends Fragment> T fragment(Activity activity, String tag) {
        ShadowLooper.idleMainLooper();
        @SuppressWarnings("unchecked")
        T f = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return f;
    }

    /** The view of the given id name in the activity or under the given root. */
    public static <T extends View> T view(Object in, String name) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** Clicks as a user does: some time after the previous tap. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
