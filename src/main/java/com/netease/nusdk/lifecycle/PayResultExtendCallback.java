package com.netease.nusdk.lifecycle;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * Same forwarding as PayCallbackWrapper, but public. The game's listener is called before the
 * helper's order number and trackers are updated, and it must be non-null.
 */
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
    public final void onFailed(String paramString) {
        listener.onFailed(paramString);
    }

    @Override
    public final void onSuccess(String paramString) {
        listener.onSuccess(paramString); // 支付成功
        helper.orderManager.refreshTrackers();
    }

    @Override
    public final void onOderNo(String paramString) {
        listener.onOderNo(paramString);
        helper.orderNo = paramString;
        helper.orderManager.preloadTrackers();
    }
}
