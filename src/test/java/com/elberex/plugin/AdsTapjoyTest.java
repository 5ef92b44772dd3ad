package com.elberex.plugin;

import static org.junit.Assert.assertEquals;

import com.elberex.pets.Unity3DMainActivity;

import com.netease.nusdk.server.GameServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTapjoyTest {
    private AdsTapjoy ads;

    @Before
    public void connect() {
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        Unity3DMainActivity activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        ads = new AdsTapjoy(activity);
        HashMap<String, String> info = new HashMap<>();
        info.put("TapjoySDKKey", "test-sdk-key");
        info.put("InvokeObjName", "AdsObject");
        ads.configDeveloperInfo(info);
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void showAdsWithNoContentClosesTheWaitAndReportsTheFailure() {
        ads.showAds();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsObject.ShowConnectWaiting()", "AdsObject.CloseConnectWaiting()",
                "AdsObject.RequestFailure()"), unityMessages());
    }

    @Test
    public void dismissAddsTheBalanceToTheScoreAndSpendsIt() {
        // The offerwall closing, as the Tapjoy SDK reports it to the placement's listener.
        ads.new PlacementLister().onContentDismiss(null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsObject.CloseConnectWaiting()", "AdsObject.AddTapjoyScore(AdsTapjoy=0)",
                "AdsObject.CloseConnectWaiting()", "AdsObject.ExchangeAdScore(AdsTapjoy)"), unityMessages());
    }
}
