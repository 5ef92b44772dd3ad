/*
 * Relays payment success, order number and failure callbacks to the same-named native methods,
 * each wrapped in a Runnable for NENativeAdapter's action callback. charge, pay, purchase and
 * purchaseExtend all report through one shared instance.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

class PayResultListener implements NEOnlinePayResultListener {

    @Override
    public void onSuccess(final String remain) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onSuccess(remain);
            }
        });
    }

    @Override
    public void onOderNo(final String oderNo) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onOderNo(oderNo);
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onFailed(msg);
            }
        });
    }
}
