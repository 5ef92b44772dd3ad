/*
 * Checks AdsWrapper's static helpers against a real AdsTapjoy plugin. The test covers points
 * stored per plugin in shared preferences, the text of the three result messages sent to
 * AdsManager on the Unity log tag, and a banner view added at the bottom right.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elberex.pets.Unity3DMainActivity;

import com.netease.nusdk.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsWrapperTest {
    @Test
    public void pointsAreKeptPerAdPluginAndResultsGoToTheAdsManager() {
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        Unity3DMainActivity activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        AdsTapjoy ads = new AdsTapjoy(activity);

        AdsWrapper.recordPoints(activity, 40, ads);
        assertEquals(40, AdsWrapper.getPoints(activity, ads));
        // Points are stored in the com_elberex_free_diamonds preferences under the plugin's simple
        // class name plus "_points", giving AdsTapjoy_points here.
        assertEquals(40, activity.getSharedPreferences("com_elberex_free_diamonds", 0).getInt("AdsTapjoy_points", 0));
        AdsWrapper.remove(activity, ads);
        assertEquals(0, AdsWrapper.getPoints(activity, ads));

        ShadowLog.clear();
        // The log was cleared just above, so the three messages read below sit at indexes 0, 1 and
        // 2 in call order.
        AdsWrapper.onAdsResult(ads, AdsWrapper.RESULT_CODE_AdsDismissed, "closed");
        AdsWrapper.onRequestAdsContentResult(false);
        AdsWrapper.onPlayerGetPoints(ads, 0, 40);
        // The result message uses the plugin's full class name, and RESULT_CODE_AdsDismissed
        // appears as 2. The points message further down uses only the simple class name.
        assertEquals("AdsManager.OnAdsResult(com.elberex.plugin.AdsTapjoy;2;closed)", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("AdsManager.OnRequestAdsContentResult(false)", ShadowLog.getLogsForTag("Unity").get(1).msg);
        assertEquals("AdsManager.OnPlayerGetPointsResult(AdsTapjoy;0;40)", ShadowLog.getLogsForTag("Unity").get(2).msg);

        View banner = new View(activity);
        AdsWrapper.addAdView(activity.getWindowManager(), banner, AdsWrapper.POS_BOTTOM_RIGHT);
        // Idles so the window add has run before attachment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(banner.isAttachedToWindow());
        // POS_BOTTOM_RIGHT maps to BOTTOM | RIGHT gravity on the view's window layout params.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
    }
}
