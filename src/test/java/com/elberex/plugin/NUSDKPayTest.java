/*
 * Checks the NUSDK payment plugin in the host activity against the local game server. init reports
 * the requested Google Play items to Unity, and pay fails early when no user is signed in or no
 * network is up. The pay tests clear the log after init, so awaitUnity returns the pay outcome and
 * not init's item list.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NUSDKPayTest {
    private static final String PRODUCT = "{\"productPrice\":\"6\",\"productDESC\":\"100 gems\",\"productID\":\"gems\","
            + "\"CurrencyType\":\"USD\",\"Count\":1,\"notifyurl\":\"\",\"UserDefineOp\":\"op\"}";
    private Unity3DMainActivity activity;
    private NUSDKPay plugin;
    private GameServer game;

    @Before
    public void setUp() {
        game = GameServer.start();
        game.pointSdkAtIt();
        activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        plugin = new NUSDKPay(activity);
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void initListsTheAskedItems() throws Exception {
        // ProductID is a list split on "|"; each id becomes an inapp JSON object followed by ###,
        // including the last one, so "gems|coins" gives two entries.
        plugin.init("Shop", "{\"GooglePayPublicKey\":\"key\",\"ProductID\":\"gems|coins\"}");
        assertEquals("Shop.OnSetGoogleItemsInfo({\"productId\":\"gems\",\"type\":\"inapp\"}###"
                + "{\"productId\":\"coins\",\"type\":\"inapp\"}###)", IAPGooglePayTest.awaitUnity());
    }

    @Test
    public void payWithoutSignedInUserFails() throws Exception {
        plugin.init("Shop", "{\"GooglePayPublicKey\":\"key\",\"ProductID\":\"gems\"}");
        // Without this clear, init's OnSetGoogleItemsInfo message would still be the first Unity
        // log line that awaitUnity returns.
        ShadowLog.clear();
        plugin.pay(PRODUCT);
        assertEquals("Shop.OnPayFail(user id is null)", IAPGooglePayTest.awaitUnity());
    }

    @Test
    public void payWithoutNetworkFails() throws Exception {
        plugin.init("Shop", "{\"GooglePayPublicKey\":\"key\",\"ProductID\":\"gems\"}");
        ShadowLog.clear();
        // No user is signed in here either, yet the result is the network failure, so the plugin
        // checks the network before the user.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        plugin.pay(PRODUCT);
        assertEquals("Shop.OnPayFail(网络不可用)", IAPGooglePayTest.awaitUnity());
    }
}
