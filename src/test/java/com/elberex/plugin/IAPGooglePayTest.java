/*
 * Tests the Google Play billing plugin against a local HttpServer that records every JSON body
 * posted to /verify and replies with a Result field taken from the answer field. The file also
 * holds awaitUnity and unityMessages, which the other plugin tests share; both read messages sent
 * to Unity from the log under the tag "Unity". Some tests let the real billing flow fail under
 * Robolectric. Others play the store by calling handleActivityResult with a prepared purchase
 * intent. Each test then checks the Unity messages and how many verify posts arrived.
 */
package com.elberex.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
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
    /**
     * Each parsed request body posted to /verify, in arrival order; tests count these to prove
     * verification ran once or not at all.
     */
    private final List<JSONObject> posted = new ArrayList<>();
    /**
     * The Result string every verify reply carries; it stays "1" unless a test changes it, and the
     * refusal test sets "0".
     */
    private String answer = "1";
    private IAPGooglePay plugin;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and url() reads the chosen port back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/verify", exchange -> {
            // The \A delimiter makes next() return the whole request body as one token before it
            // is parsed as JSON.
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
        // The controller is kept rather than just the activity, so that tearDown and
        // destroyedActivityDisposesBilling can destroy the activity.
        host = Robolectric.buildActivity(Unity3DMainActivity.class).setup();
        plugin = new IAPGooglePay(host.get());
    }

    @After
    public void tearDown() {
        // destroyedActivityDisposesBilling has already destroyed the host and set it to null, so
        // tearDown skips it then.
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
        // 500 rounds with a 10 ms sleep each; only the first message is returned, so a test sees
        // the earliest outcome even if later messages follow, and gets null if none came.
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
        // Robolectric has no billing service, so the purchase flow ends with response 3 and
        // nothing is ever posted to /verify.
        assertEquals("Shop.OnPayFail(purchase fail: IabResult: Problem purchashing item. (response: 3:Billing Unavailable))",
                awaitUnity());
        assertEquals(0, posted.size());
    }

    /** The store's purchase data for the SKU, with the developer payload the plugin gave it. */
    private static String purchaseJson(String sku, String payload) throws Exception {
        // purchaseState 0 marks the item as bought, and the payload echoes the product info that
        // payAndPlayTheStore passes to pay.
        return new JSONObject().put("orderId", "GPA.1").put("productId", sku).put("purchaseState", 0)
                .put("developerPayload", payload).toString();
    }

    /**
     * Plays the store: pays the item and hands the answer to the plugin as it arrives from the store screen. The
     * stand-in's own answer ("billing unavailable") stays queued on the main looper, which this test does not run.
     */
    private void payAndPlayTheStore(String productInfo) throws Exception {
        plugin.pay(productInfo);
        // RESPONSE_CODE 0 together with purchase data and a signature is the shape of a successful
        // Play billing answer.
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson("gems", "{\"GoodsID\":\"gems\"}"))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        // GOOGLEPAYREQUEST is the request code the plugin launched the store screen with, so the
        // plugin treats this result as the answer to its own order.
        plugin.handleActivityResult(IAPGooglePay.GOOGLEPAYREQUEST, Activity.RESULT_OK, answer);
    }

    /** What Unity has been sent so far, in order. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void paidPurchaseIsReportedFromTheVerifyServersAnswer() throws Exception {
        // Nothing listens on port 1. The post still reaches the local server, so the NotifyURL
        // inside this order's product info overrides the verify URL from init.
        init("http://127.0.0.1:1/none");
        payAndPlayTheStore("{\"GoodsID\":\"gems\",\"NotifyURL\":\"" + url() + "\"}");
        assertEquals(Arrays.asList("Shop.OnPaySuccess(pay success!)"), unityMessages());
        JSONObject sent = posted.get(0);
        assertEquals("gems", sent.getJSONObject("content").getString("GoodsID"));
        assertEquals("signature", sent.getString("signature"));
        // The purchase field carries the store's purchase JSON in Base64; decoding it gives back
        // the productId set in purchaseJson.
        String purchase = new String(Base64.decode(sent.getString("purchase"), Base64.DEFAULT), "UTF-8");
        assertEquals("gems", new JSONObject(purchase).getString("productId"));
    }

    @Test
    public void paidPurchaseRefusedByTheVerifyServerFailsOnce() throws Exception {
        // With Result "0" the verify server refuses; the test expects one failure message and
        // exactly one post, so the refusal is not retried.
        answer = "0";
        init(url());
        payAndPlayTheStore("{\"GoodsID\":\"gems\"}");
        assertEquals(Arrays.asList(
                "Shop.OnPayFail(purchase fail: IabResult: Signature verification failed for sku gems (response: -1003:Unknown))"),
                unityMessages());
        assertEquals(1, posted.size());
    }

    @Test
    public void missedOrderIsVerifiedOnceThenConsumed() throws Exception {
        // An item that the store account owns and that was never verified, as a crash after payment leaves it.
        IabHelper.mOwned.mPurchaseMap.put("gems", new Purchase("inapp", purchaseJson("gems", "{\"GoodsID\":\"gems\"}"), "sig"));
        init(url());
        plugin.processMissedOrder();
        // The second call must post nothing, because the first call verified the order and then
        // consumed it; the count below stays at 1.
        plugin.processMissedOrder();
        assertEquals(1, posted.size());
        assertEquals("gems", posted.get(0).getJSONObject("content").getString("GoodsID"));
        assertEquals("sig", posted.get(0).getString("signature"));
    }

    @Test
    public void destroyedActivityDisposesBilling() throws Exception {
        init(url());
        // The host is destroyed before pay, so pay reaches billing that has already been disposed
        // and gets only the generic failure text.
        host.destroy();
        host = null;
        plugin.pay("{\"GoodsID\":\"gems\"}");
        assertEquals("Shop.OnPayFail(pay for product failed)", awaitUnity());
    }
}
