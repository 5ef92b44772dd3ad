/*
 * Checks the first Unity message that IAPAibeiPay sends for a fixed order, across three setups. In
 * the first, a real RSA private key signs the order and the payment is left unpaid, which gives a
 * cancel. In the second, a string that is not a key cannot sign, which gives a failure. In the
 * third, there is no active network, which gives a different failure. Each test calls init with a
 * JSON config before pay.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPAibeiPayTest {
    private static final String TRANS = "{\"appid\":\"3001\",\"waresid\":1,\"cporderid\":\"o1\",\"price\":6.0}";
    private GameServer game;
    private Unity3DMainActivity activity;
    private IAPAibeiPay plugin;

    @Before
    public void setUp() {
        game = GameServer.start();
        // This must be called before the activity is built, since building the activity starts the
        // SDK.
        game.pointSdkAtIt();
        activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        plugin = new IAPAibeiPay(activity);
    }

    @After
    public void tearDown() {
        game.stop();
    }

    private void init(String privateKey) {
        plugin.init("Shop", "{\"AibeiAppID\":\"3001\",\"AibeiPublicKey\":\"\",\"AibeiAppPrivateKey\":\""
                + privateKey + "\",\"AibeiOrientation\":\"1\"}");
    }

    private String pay() {
        plugin.pay(TRANS);
        ShadowLooper.idleMainLooper();
        // Only the first message on the Unity tag is read, so it must be the payment result.
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void signedPayLeftUnpaidIsCancelled() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The key is a fresh 1024-bit RSA private key in its default encoded form, then Base64.
        // Signing therefore succeeds, and the unpaid payment ends as cancelled.
        init(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        assertEquals("Shop.OnPayCancel(取消支付)", pay());
    }

    @Test
    public void payThatCannotBeSignedFails() {
        init("not a key");
        assertEquals("Shop.OnPayFail(pay error : trans data not signed)", pay());
    }

    @Test
    public void payWithoutNetworkFails() {
        // The key here is not valid either. Because the result is the network failure and not the
        // signing failure, the network check must come first.
        init("not a key");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Shop.OnPayFail(网络不可用)", pay());
    }
}
