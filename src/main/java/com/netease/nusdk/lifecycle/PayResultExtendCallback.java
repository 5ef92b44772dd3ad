/*
 * Pay result listener that OnlineHelperImpl.pay puts into each PayInfo. It forwards failure,
 * success and order-number events to the caller's listener. On success it then refreshes the
 * helper's trackers; on an order number it records the number in helper.orderNo and preloads the
 * trackers.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public final class PayResultExtendCallback implements NEOnlinePayResultListener {
    private OnlineHelperImpl helper;
    private final NEOnlinePayResultListener listener;
    private final String productId;
    private final int price;

    public PayResultExtendCallback(OnlineHelperImpl helper, NEOnlinePayResultListener listener, String productId, int price) {
        this.helper = helper;
        this.listener = listener;
        this.productId = productId;
        this.price = price;
    }

    @Override
    public final void onFailed(String reason) {
        listener.onFailed(reason);
    }

    @Override
    public final void onSuccess(String orderId) {
        listener.onSuccess(orderId); // 支付成功
        helper.trackerCenter.refreshTrackers();
    }

    @Override
    public final void onOderNo(String orderId) {
        listener.onOderNo(orderId);
        // orderNo holds only the latest order number, so each call replaces the last one.
        helper.orderNo = orderId;
        helper.trackerCenter.preloadTrackers();
    }
}
