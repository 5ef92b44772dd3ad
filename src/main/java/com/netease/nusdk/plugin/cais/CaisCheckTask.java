package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.base.PayInfo;

/**
 * The pay check of a minor, run off the main thread: allowed, the callback goes on with the
 * order; limited, PayTipsFragment tells the user and the payment fails with "cais limited".
 */
public final class CaisCheckTask implements Runnable {
    private final CaisClient client;
    private final PayInfo info;
    private final CaisCallback callback;

    public CaisCheckTask(CaisClient client, PayInfo info, CaisCallback callback) {
        this.client = client;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        final double price = (double) info.unitPrice * info.defaultCount;
        final CaisResult result = client.check("pay", price);
        if (result.status == 0) {
            callback.onResult(result);
            return;
        }
        Log.e(CaisClient.TAG, "pay limited: status = " + result.status);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle arguments = new Bundle();
                arguments.putInt("status", result.status);
                arguments.putDouble("price", price);
                PayTipsFragment fragment = new PayTipsFragment();
                fragment.payListener = info.payCallback;
                fragment.showOn((Activity) client.context, arguments);
            }
        });
    }
}
