/*
 * Runs the Alipay payment plugin inside a Robolectric host activity and checks the one message it
 * sends to Unity for each outcome. Setup starts the local game server, builds the activity and the
 * plugin, and generates a new RSA private key for each test. The init helper passes that key to
 * the plugin as the signing key. Each test then sets a partner, calls pay with the same fixed
 * order, and reads the first Unity log line through IAPGooglePayTest.awaitUnity.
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPAliPayTest {
    private static final String ORDER = "{\"productPrice\":\"6\",\"productID\":\"gems\",\"orderID\":\"o1\",\"notifyUrl\":\"\"}";
    private GameServer game;
    private Unity3DMainActivity activity;
    private IAPAliPay plugin;
    private String privateKey;

    @Before
    public void setUp() throws Exception {
        game = GameServer.start();
        game.pointSdkAtIt();
        activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        plugin = new IAPAliPay(activity);
        // Runs whatever the activity and plugin constructor posted to the main looper, so that
        // work is finished before any test calls init or pay.
        ShadowLooper.idleMainLooper();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The private key's encoded bytes are Base64-encoded with the JDK encoder, and init
        // splices them into the JSON as AlipayRsaPrivate.
        privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Only the partner value changes between tests; seller, private key and an empty AlipayPublic
     * stay the same.
     */
    private void init(String partner) {
        plugin.init("Shop", "{\"AlipayPartner\":\"" + partner + "\",\"AlipaySeller\":\"seller\","
                + "\"AlipayRsaPrivate\":\"" + privateKey + "\",\"AlipayPublic\":\"\"}");
    }

    @Test
    public void signedOrderLeftUnpaidIsCancelled() throws Exception {
        init("2088");
        plugin.pay(ORDER);
        assertEquals("Shop.OnPayCancel(取消支付)", IAPGooglePayTest.awaitUnity());
    }

    @Test
    public void orderRefusedByAlipayFails() throws Exception {
        // An empty partner is the only difference from the cancelled case, and it turns
        // OnPayCancel into OnPayFail with the signature-check message.
        init("");
        plugin.pay(ORDER);
        assertEquals("Shop.OnPayFail(签名验证失败)", IAPGooglePayTest.awaitUnity());
    }

    @Test
    public void payWithoutNetworkFails() throws Exception {
        init("2088");
        // With no active network info, the plugin's connectivity check fails and it reports
        // OnPayFail, although the partner here is the same one that reaches the cancel path.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        plugin.pay(ORDER);
        assertEquals("Shop.OnPayFail(网络不可用)", IAPGooglePayTest.awaitUnity());
    }
}
