/*
 * Drives the SDK through NEOnlineHelper, the way a Unity script would, with a plain Activity
 * unless a test uses the host activity. The login and pay listeners and the init callback append
 * short lines to heard, and most tests assert the exact sequence. initAndLogin runs init, taps the
 * agreement and logs in, then clears heard so only later events count. Static state (the
 * initialized flag, the online user, ORDER_URL) is reset in setUp or set by the test that needs
 * it, because it survives between tests in the same JVM.
 */
package com.netease.nusdk.lifecycle;

import static com.netease.nusdk.server.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.g.AnnouncementDialog;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.server.GameServer;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.Utils;
import com.welsalix.dogen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's jobs as a Unity script calls them on NEOnlineHelper, through the npsdk channel adapter
 * and the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineHelperImplTest {
    private GameServer server;
    private Activity activity;
    /**
     * Every callback adds one short line here, so a test can check both which callbacks fired and
     * in what order.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by both login success and account switch, so it always holds the most recent user the
     * SDK handed over.
     */
    private NEOnlineUser user;

    private final NEOnlineLoginListener loginListener = new NEOnlineLoginListener() {
        public void onLogout(Object seq) {
            heard.add("logout " + seq);
        }

        public void onLoginSuccess(NEOnlineUser u, Object seq) {
            user = u;
            heard.add("login " + seq);
        }

        public void onLoginFailed(String reason, Object seq) {
            heard.add("login failed " + seq);
        }

        public void onSwitchAccount(NEOnlineUser u, Object seq) {
            user = u;
            heard.add("switch " + seq);
        }
    };

    private final NEOnlinePayResultListener payListener = new NEOnlinePayResultListener() {
        public void onSuccess(String msg) {
            heard.add("paid " + msg);
        }

        public void onOderNo(String orderNo) {
            heard.add("order " + orderNo);
        }

        public void onFailed(String msg) {
            heard.add("failed " + msg);
        }
    };

    @Before
    public void setUp() {
        server = GameServer.start();
        server.pointSdkAtIt();
        NeUserCenterApi.setInitialized(false);
        // Clears any signed-in user left by an earlier test, so pay without login really has no
        // user.
        INEOnlineUserHoloder.setOnlineUser(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private DialogFragment dialog(String tag) {
        return dialog(activity, tag);
    }

    /**
     * Static so that NENativeAdapterTest can tap the agreement through agree(Activity).
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void agree() {
        agree(activity);
    }

    /** Waits for the user-agreement dialog over the activity and taps its agree button. */
    public static void agree(Activity activity) {
        waitUntil(() -> dialog(activity, "NeUserAgreementSureFragment") != null);
        // Idling after the click runs the work the agreement starts, such as the pending init.
        dialog(activity, "NeUserAgreementSureFragment").getDialog().findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void initAndLogin() {
        // An empty config string is enough for init; initReportsSuccess passes a country and
        // language instead.
        NEOnlineHelper.onCreate(activity, "", (status, msg) -> heard.add("init " + status));
        agree();
        waitUntil(() -> heard.contains("init success"));
        NEOnlineHelper.setLoginListener(activity, loginListener);
        NEOnlineHelper.login(activity, "seq1");
        waitUntil(() -> heard.contains("login seq1"));
        // Clearing here means tests see only what their own calls produce.
        heard.clear();
    }

    @Test
    public void initReportsSuccessAfterTheAgreementThenShowsTheAnnouncement() {
        NEOnlineHelper.onCreate(activity, "{\"country\":\"US\",\"language\":\"en\"}",
                (status, msg) -> heard.add("init " + status));
        waitUntil(() -> dialog("NeUserAgreementSureFragment") != null);
        // Init stays silent while the agreement is pending; success is reported only after the
        // tap.
        assertTrue(heard.isEmpty());

        agree();
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("init success"), heard);
        waitUntil(() -> dialog(AnnouncementDialog.class.getName()) != null);
    }

    @Test
    public void initFailsWithTheServerDown() {
        // With the server down, init fails at its config step and never shows the agreement
        // dialog.
        server.stop();
        NEOnlineHelper.onCreate(activity, "", (status, msg) -> heard.add("init " + status));
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("init fail"), heard);
        assertNull(dialog("NeUserAgreementSureFragment"));
    }

    @Test
    public void loginGivesTheGuestAccountThatTheServerNowKnows() {
        initAndLogin();

        assertTrue(user.getChannelUserId().startsWith("guest_"));
        GameServer.Account account = server.accounts.get(user.getChannelUserId());
        assertEquals(1, account.logins);
        assertEquals(user.getToken(), account.token);
        assertEquals(user.getChannelUserId(), SystemInfo.getInstance().user.getChannelUserId());
        // Heartbeats begin only after login, so waiting for at least one shows the session reports
        // to the server.
        waitUntil(() -> account.heartbeats > 0);
    }

    @Test
    public void loginAsAnotherDeviceAccountIsASwitchWhoseUserPays() {
        initAndLogin();
        String a = user.getChannelUserId();
        // Logging in again with the same device account is reported as a plain login, not a
        // switch.
        NEOnlineHelper.login(activity, "seq2");
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("login seq2"), heard);
        heard.clear();

        // The player signs in to another account on the device (the channel SDK keeps it).
        activity.getSharedPreferences("npsdk_guest", Activity.MODE_PRIVATE).edit().putString("user_id", "guest_b").commit();
        NEOnlineHelper.login(activity, "seq3");
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("switch seq3"), heard);
        assertEquals("guest_b", user.getChannelUserId());
        assertEquals(user.getToken(), server.accounts.get("guest_b").token);

        NEOnlineHelper.pay(activity, 600, "Gem pack", "gem_60", "USD", 1, "info", "http://cb", payListener);
        // heard still holds the switch line, so three means the switch plus the pay's order and
        // failure lines.
        waitUntil(() -> heard.size() == 3);
        assertEquals(1, server.accounts.get("guest_b").orders.size());
        // The order lands on the switched account, and the first account gets none.
        assertTrue(server.accounts.get(a).orders.isEmpty());
    }

    @Test
    public void loginAsksForTheAgreementFirstAndFailsWhenTheConfigFails() {
        NEOnlineHelper.setLoginListener(activity, loginListener);
        server.stop();
        // Without init, login first needs the agreement, whose config fetch fails against the
        // stopped server; the result is onLoginFailed.
        NEOnlineHelper.login(activity, "seq1");
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("login failed seq1"), heard);
    }

    @Test
    public void logoutClearsTheUser() {
        initAndLogin();

        NEOnlineHelper.logout(activity, "seq2");
        // Logout reports through the main looper, so idling lets the listener run before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("logout seq2"), heard);
        assertNull(SystemInfo.getInstance().user);
    }

    @Test
    public void payCreatesTheOrderWithTheCallersProductAndCurrencyThenEndsUnpaid() {
        initAndLogin();

        NEOnlineHelper.pay(activity, 600, "Gem pack", "gem_60", "USD", 1, "info", "http://cb", payListener);
        waitUntil(() -> heard.size() == 2);
        GameServer.Order order = server.accounts.get(user.getChannelUserId()).orders.get(0);
        // Pay first reports the server's order number and then fails with "not paid", because no
        // payment is ever completed.
        assertEquals(Arrays.asList("order " + order.orderId, "failed not paid"), heard);
        assertEquals("gem_60", order.productId);
        assertEquals("USD", order.currency);
        assertEquals(600, order.amount);
    }

    @Test
    public void chargePayAndPayExtendEachCreateAnOrderThenEndUnpaid() {
        initAndLogin();

        // charge takes a unit price and a count: 100 times 2 gives the 200 checked on the first
        // order.
        NEOnlineHelper.charge(activity, "Gems", 100, 2, "info", "http://cb", payListener);
        waitUntil(() -> heard.size() == 2);
        NEOnlineHelper.pay(activity, 300, "Coins", 1, "info", "http://cb", payListener);
        waitUntil(() -> heard.size() == 4);
        NEOnlineHelper.payExtend(activity, 500, "gem_50", "EUR", "Gem pack", 1, "info", "http://cb", "", payListener);
        waitUntil(() -> heard.size() == 6);

        List<GameServer.Order> orders = server.accounts.get(user.getChannelUserId()).orders;
        assertEquals(3, orders.size());
        for (int i = 0; i < 3; i++) {
            // Orders and messages line up in pairs: message 2i is order i's number and 2i+1 is its
            // unpaid failure.
            assertEquals("order " + orders.get(i).orderId, heard.get(2 * i));
            assertEquals("failed not paid", heard.get(2 * i + 1));
        }
        assertEquals(200, orders.get(0).amount);
        assertEquals("gem_50", orders.get(2).productId);
        assertEquals("EUR", orders.get(2).currency);
    }

    @Test
    public void reactivationReportsWhetherTheServerAcceptedIt() {
        initAndLogin();
        // The result broadcast's action is built from the app id and the channel id, so the filter
        // matches only this app.
        String action = "nefriend.nplreactivate." + Utils.getAppId(activity) + "." + Utils.getChannelId(activity);
        NERequestNplAuth.doReactivateNpl(activity);
        waitUntil(() -> reactivated(action).size() == 1);
        server.accounts.clear(); // the server no longer knows the player
        NERequestNplAuth.doReactivateNpl(activity);
        waitUntil(() -> reactivated(action).size() == 2);
        // The first request, for a known player, is accepted; the second, after the accounts are
        // cleared, is refused.
        assertEquals(Arrays.asList(true, false), reactivated(action));
    }

    private List<Boolean> reactivated(String action) {
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .map(i -> i.getBooleanExtra("result", false)).collect(Collectors.toList());
    }

    @Test
    public void userInfoFetchKeepsTokensAndTicketsOutOfTheLog() {
        initAndLogin();
        // The reply body is written field by field in the order the SDK reads it, with two-byte
        // lengths for strings.
        server.route("/info/bs", request -> {
            IPW info = new IPW();
            info.writeU8(0); // caisPop
            info.writeUTF8WithLength("7", 2); // openId
            info.writeUTF8WithLength("ticket-7", 2);
            info.writeI16(1); // channelId
            info.writeI16(1); // pubId
            info.writeI16(1); // developerId
            info.writeU64(7); // playerId
            info.writeI8(0); // accNeedCheck
            info.writeUTF8WithLength("acc-token-7", 2);
            info.writeUTF8WithLength("{}", 2); // playerInfo
            info.writeUTF8WithLength("{}", 2); // openInfo
            info.writeUTF8WithLength("open-token-7", 2);
            return GameServer.reply(463, info);
        });
        // ORDER_URL is static, so the test points it at the local server before fetching user
        // info.
        NEConst.ORDER_URL = server.url("/info/order");
        NERequestNplAuth.getNuUserInfo(activity, user, "seq2", loginListener, 0);
        waitUntil(() -> heard.contains("login seq2"));
        // "token-7" covers both acc-token-7 and open-token-7; no log line at any level may contain
        // a ticket or token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("ticket-7") || l.msg.contains("token-7")));
    }

    @Test
    public void payWithoutASignedInUserFails() {
        // No login has happened, so pay fails at once without creating an order.
        NEOnlineHelper.pay(activity, 600, "Gem pack", "gem_60", "USD", 1, "info", "http://cb", payListener);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("failed user id is null"), heard);
    }

    @Test
    public void exitLeavesTheQuestionToTheGame() {
        NEOnlineHelper.exit(activity, new NEOnlineExitListener() {
            public void onSDKExit(boolean result) {
                heard.add("exit " + result);
            }

            public void onNoExiterProvide() {
                heard.add("no exiter");
            }
        });
        ShadowLooper.idleMainLooper();
        // The adapter provides no exit screen, so the game is told through onNoExiterProvide and
        // onSDKExit is not called.
        assertEquals(Arrays.asList("no exiter"), heard);
    }

    @Test
    public void dataCallsAreAnsweredFromTheManifestOrTheAdapter() {
        NEOnlineHelper.setRoleData(activity, "r1", "Rex", "7", "s1", "Server 1");
        NEOnlineHelper.setData(activity, "vip", 3);
        assertEquals("Rex", NEOnlineHelper.getData(activity, "roleName", null));
        assertEquals("3", NEOnlineHelper.getData(activity, "vip", null));
        assertEquals("YES", NEOnlineHelper.getData(activity, "isUserCenterExist", null));
        // These ids come from the manifest's metadata, not from the server.
        assertEquals("4D0E2207", NEOnlineHelper.getData(activity, "getAppId", null));
        assertEquals("C4A10001", NEOnlineHelper.getData(activity, "getChannelId", null));
        assertEquals("1", NEOnlineHelper.getData(activity, "getSubChannelId", null));
        assertTrue(NEOnlineHelper.isMusicEnabled(activity));
        // An unknown extend key gives null rather than an error.
        assertNull(NEOnlineHelper.extend(activity, "anything", null));

        NEOnlineHelper.callCommonApi(activity, "openForum", "", new NECommonApiListener() {
            public void onResponse(int status, String api, String result) {
                heard.add(status + " " + api);
            }
        });
        // openForum is answered at once with status -1, so no wait is needed before checking.
        assertEquals(Arrays.asList("-1 openForum"), heard);
    }

    @Test
    public void hostActivityLifecycleReachesTheChannelAndTheAuthReceiver() {
        // The real host activity is used so that its lifecycle calls reach the channel SDK and the
        // auth receiver.
        ActivityController<Unity3DMainActivity> host = Robolectric.buildActivity(Unity3DMainActivity.class).setup();
        activity = host.get();
        // The host activity's startup shows the agreement, so it must be tapped before login can
        // proceed.
        agree();
        NEOnlineHelper.setLoginListener(activity, loginListener);
        NEOnlineHelper.login(activity, "seq1");
        waitUntil(() -> heard.contains("login seq1"));
        GameServer.Account account = server.accounts.get(user.getChannelUserId());
        // The channel logs "onResume" under the NPSDK tag when the host activity's resume reaches
        // it.
        assertTrue(ShadowLog.getLogsForTag("NPSDK").stream().anyMatch(l -> l.msg.equals("onResume")));

        activity.sendBroadcast(new Intent("nplAuthRequest"));
        // Each auth-request broadcast triggers another login on the server, taking the count from
        // 1 to 2.
        waitUntil(() -> account.logins == 2);

        host.pause();
        // Pausing the host unregisters the receiver, so nothing answers nplAuthRequest afterwards.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("nplAuthRequest")).isEmpty());
    }
}
