/*
 * Checks the Unity messages that AdsTapjoy sends when showing the offerwall. configuredAds sets up
 * a plugin with an SDK key and a Unity object name, then runs and clears whatever setup posted.
 * The tests then compare the list returned by IAPGooglePayTest.unityMessages, in order, for a
 * dialog closed with its positive button and for a missing key.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elberex.pets.Unity3DMainActivity;

import com.netease.nusdk.server.GameServer;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTapjoyTest {
    private Unity3DMainActivity activity;

    @Before
    public void startGame() {
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
    }

    private AdsTapjoy configuredAds(String sdkKey) {
        AdsTapjoy ads = new AdsTapjoy(activity);
        HashMap<String, String> info = new HashMap<>();
        info.put("TapjoySDKKey", sdkKey);
        // Every message in the expected lists is prefixed with this object name.
        info.put("InvokeObjName", "AdsObject");
        ads.configDeveloperInfo(info);
        // Idles and then clears the log so that messages from configuration do not count in any
        // test's expected list.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        return ads;
    }

    @Test
    public void showAdsShowsTheOfferwallAndItsCloseAddsTheBalanceToTheScore() {
        configuredAds("test-sdk-key").showAds();
        ShadowLooper.idleMainLooper();
        AlertDialog offerwall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offerwall.isShowing());
        // The log is cleared again after the dialog shows, so the expected list holds only the
        // messages caused by the button click.
        ShadowLog.clear();

        offerwall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the offerwall reports a balance of 0 for AdsTapjoy and then an exchange request.
        // Each of these is preceded by a close of the waiting indicator.
        assertEquals(Arrays.asList("AdsObject.CloseConnectWaiting()", "AdsObject.AddTapjoyScore(AdsTapjoy=0)",
                "AdsObject.CloseConnectWaiting()", "AdsObject.ExchangeAdScore(AdsTapjoy)"), IAPGooglePayTest.unityMessages());
    }

    @Test
    public void showAdsWithNoKeyClosesTheWaitAndReportsTheFailure() {
        // Without a key the wait is shown and closed at once, then RequestFailure follows. No
        // dialog is involved.
        configuredAds(null).showAds();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsObject.ShowConnectWaiting()", "AdsObject.CloseConnectWaiting()",
                "AdsObject.RequestFailure()"), IAPGooglePayTest.unityMessages());
    }
}
