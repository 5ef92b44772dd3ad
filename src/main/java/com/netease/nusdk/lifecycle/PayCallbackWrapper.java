/*
 * Pay result listener that forwards each event to the caller's listener first and then updates the
 * shared helper. Success refreshes its trackers, and an order number is stored as helper.orderNo
 * before the trackers are preloaded.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

final class PayCallbackWrapper implements NEOnlinePayResultListener {
    private OnlineHelperImpl helper;
    private final NEOnlinePayResultListener listener;
    private final String productId;
    private final int price;

    PayCallbackWrapper(OnlineHelperImpl helper, NEOnlinePayResultListener listener, String productId, int price) {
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
        // If the caller's listener throws, the tracker step below does not run.
        listener.onSuccess(orderId);
        helper.trackerCenter.refreshTrackers();
    }

    @Override
    public final void onOderNo(String orderId) {
        listener.onOderNo(orderId);
        helper.orderNo = orderId;
        helper.trackerCenter.preloadTrackers();
    }
}
