/*
 * Tests the creator-code feature against the local game server, for a user the session has signed
 * in. One path calls the common API and records each listener answer. The other drives
 * CreatorCodeFragment, whose submit button tag holds its state: 100 while a code can be submitted,
 * 101 while a creator is supported. The server account's creatorCode field is the source of truth
 * for each step.
 */
package com.netease.nusdk.creatorcode;

import static com.netease.nusdk.usercenter.GameSession.click;
import static com.netease.nusdk.usercenter.GameSession.fragment;
import static com.netease.nusdk.usercenter.GameSession.view;
import static com.netease.nusdk.usercenter.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.server.GameServer;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.usercenter.GameSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatorCodeApiTest {
    private GameSession game;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        game = new GameSession();
        game.login();
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    private void call(String api, String args) {
        // Each call waits until the answer count passes its starting value, so calls never overlap
        // and answers stay in call order.
        int before = answers.size();
        NEOnlineHelper.callCommonApi(game.activity, api, args, (status, name, result) -> answers.add(name + " " + status + " " + result));
        waitUntil(() -> answers.size() > before);
    }

    private String creatorCode(GameServer server) {
        // Reads the code the server stored for the account of the currently signed-in user.
        return server.account(SystemInfo.getInstance().user.getChannelUserId()).creatorCode;
    }

    private CreatorCodeFragment showView() {
        NEOnlineHelper.callCommonApi(game.activity, "showCreatorCodeView", "", null);
        CreatorCodeFragment view = fragment(game.activity, "NeCreatorCodeFragment");
        // The tag is null until the fragment's first query finishes, so this wait guarantees the
        // view is in a known state.
        waitUntil(() -> view.submitButton.getTag() != null);
        return view;
    }

    private void submit(CreatorCodeFragment view, String typed, int state) {
        view.codeInput.setText(typed);
        click(view.submitButton);
        // A failed submit leaves the tag at 100, so the toast is the sign that the attempt
        // finished and not just the tag.
        waitUntil(() -> Integer.valueOf(state).equals(view.submitButton.getTag()) && ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void commonApiCallsAnswerTheListener() {
        call("queryCreatorCode", "");
        call("submitCreatorCode", "NOPE");
        call("submitCreatorCode", "DOGEN");
        call("queryCreatorCode", "");
        call("withdrawSupport", "");
        call("queryCreatorCode", "");
        // The status is 0 for success and 1 for an invalid code; withdrawing support sets the
        // queried code back to empty.
        assertEquals("[queryCreatorCode 0 , submitCreatorCode 1 invalid creator code, submitCreatorCode 0 DOGEN,"
                + " queryCreatorCode 0 DOGEN, withdrawSupport 0 , queryCreatorCode 0 ]", answers.toString());
    }

    @Test
    public void creatorCodeViewSubmitsACodeAndStopsTheSupport() {
        CreatorCodeFragment view = showView();
        assertEquals(100, view.submitButton.getTag());
        // Spaces are dropped as the text is entered: "NO PE" reads back as "NOPE".
        view.codeInput.setText("NO PE");
        assertEquals("NOPE", view.codeInput.getText().toString());
        submit(view, "NOPE", 100);
        assertEquals("This creator code is not valid.", ShadowToast.getTextOfLatestToast());

        submit(view, "DOGEN", 101);
        assertEquals("DOGEN", view.supportCode.getText().toString());
        assertEquals("DOGEN", creatorCode(game.server));

        // With the tag at 101 the same button no longer submits; it opens a confirmation alert
        // instead.
        click(view.submitButton);
        CreatorCodeAlertFragment alert = fragment(game.activity, "NeAlertFragment");
        assertEquals("Stop supporting the creator DOGEN?", ((TextView) view(alert.getView(), "content")).getText().toString());
        click(view(alert.getView(), "ok"));
        waitUntil(() -> Integer.valueOf(100).equals(view.submitButton.getTag()));
        assertEquals("", creatorCode(game.server));
    }

    @Test
    public void aFailedFirstQueryStillLeavesTheCodeSubmittable() {
        // The server is stopped before the view opens, so the first query fails and the error
        // toast appears.
        game.server.stop();
        CreatorCodeFragment view = showView();
        assertEquals(100, view.submitButton.getTag());
        assertEquals("Something went wrong, please try again later.", ShadowToast.getTextOfLatestToast());

        // A new server is pointed at so the submit succeeds; finally stops it even when an
        // assertion fails, since tearDown stops only the first one.
        GameServer again = GameServer.start();
        again.pointSdkAtIt();
        try {
            submit(view, "DOGEN", 101);
            assertEquals("DOGEN", creatorCode(again));
        } finally {
            again.stop();
        }
    }
}
