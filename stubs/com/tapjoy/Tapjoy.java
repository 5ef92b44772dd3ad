// Stand-in for the Tapjoy ad SDK (an ad service that cannot be had here). It connects when it is given an SDK key,
// shows a placeholder offerwall (see TJPlacement), and keeps the virtual currency balance that it is asked for and
// spends. As in the SDK, each answer comes to its listener later (here on the main looper), after the call that
// asked for it has returned.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static final String CURRENCY_NAME = "Points";
    private static boolean connected;
    private static int balance;

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        post(new Runnable() {
            public void run() {
                connected = sdkKey != null && sdkKey.length() > 0;
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        post(new Runnable() {
            public void run() {
                if (connected) {
                    listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
                } else {
                    listener.onGetCurrencyBalanceResponseFailure("Not connected");
                }
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        post(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onSpendCurrencyResponseFailure("Not connected");
                } else if (amount < 0 || amount > balance) {
                    listener.onSpendCurrencyResponseFailure("Balance " + balance + " is less than " + amount);
                } else {
                    balance -= amount;
                    listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
                }
            }
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
