package com.elberex.plugin;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPGooglePayTest {
    private ActivityController<Unity3DMainActivity> host;
    private GameServer game;
    private HttpServer server;
    private final List<JSONObject> posted = new ArrayList<>();
    private String answer = "1";
    private IAPGooglePay plugin;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", exchange -> {
            try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
                posted.add(new JSONObject(in.next()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = ("{\"Result\":\"" + answer + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        game = GameServer.start();
        game.pointSdkAtIt();
        host = Robolectric.buildActivity(Unity3DMainActivity.class).setup();
        plugin = new IAPGooglePay(host.get());
    }

    @After
    public void tearDown() {
        PaidStoreForTests.paid = false;
        if (host != null) {
            host.destroy();
        }
        server.stop(0);
        game.stop();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    private void init(String verifyUrl) {
        plugin.init("Shop", "{\"GooglePayPublicKey\":\"key\",\"GooglePayVerifyUrl\":\"" + verifyUrl + "\"}");
    }

    /** Runs the main looper until Unity gets a message (or 5 s pass); returns the first one. */
    static String awaitUnity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
            if (!logs.isEmpty()) {
                return logs.get(0).msg;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        init(url());
        plugin.pay("{\"GoodsID\":\"gems\"}");
        assertEquals("Shop.OnPayFail(purchase fail: IabResult: Problem purchashing item. (response: 3:Billing Unavailable))",
                awaitUnity());
        assertEquals(0, posted.size());
    }

    @Test
    public void paidPurchaseIsReportedFromTheVerifyServersAnswer() throws Exception {
        PaidStoreForTests.paid = true;
        init("http://127.0.0.1:1/none");
        plugin.pay("{\"GoodsID\":\"gems\",\"NotifyURL\":\"" + url() + "\"}");
        assertEquals("Shop.OnPaySuccess(pay success!)", awaitUnity());
        JSONObject sent = posted.get(0);
        assertEquals("gems", sent.getJSONObject("content").getString("GoodsID"));
        String purchase = new String(Base64.decode(sent.getString("purchase"), Base64.DEFAULT), "UTF-8");
        assertEquals("gems", new JSONObject(purchase).getString("productId"));
    }

    @Test
    public void paidPurchaseRefusedByTheVerifyServerFailsOnce() throws Exception {
        PaidStoreForTests.paid = true;
        answer = "0";
        init(url());
        plugin.pay("{\"GoodsID\":\"gems\"}");
        assertEquals("Shop.OnPayFail(purchase fail: IabResult: Signature verification failed for sku gems (response: -1003:Unknown))",
                awaitUnity());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals(1, posted.size());
    }

    @Test
    public void missedOrderIsVerifiedOnceThenConsumed() throws Exception {
        PaidStoreForTests.paid = true;
        init("http://127.0.0.1:1/none");
        plugin.pay("{\"GoodsID\":\"gems\"}");
        assertEquals("Shop.OnPayFail(purchase fail: IabResult: Signature verification failed for sku gems (response: -1003:Unknown))",
                awaitUnity());

        plugin.setVerifyURL(url());
        plugin.processMissedOrder();
        plugin.processMissedOrder();
        assertEquals(1, posted.size());
        assertEquals("gems", posted.get(0).getJSONObject("content").getString("GoodsID"));
    }

    @Test
    public void destroyedActivityDisposesBilling() throws Exception {
        init(url());
        host.destroy();
        host = null;
        plugin.pay("{\"GoodsID\":\"gems\"}");
        assertEquals("Shop.OnPayFail(pay for product failed)", awaitUnity());
    }
}
