package com.netease.nusdk.helper;

/**
 * Hears the order id of a payment, then its success or failure.
 */
public interface NEOnlinePayResultListener {
    void onSuccess(String msg);

    void onOderNo(String orderNo);

    void onFailed(String msg);
}
