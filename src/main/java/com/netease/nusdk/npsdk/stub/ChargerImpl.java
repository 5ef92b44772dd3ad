package com.netease.nusdk.npsdk.stub;

import android.content.Context;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;

/**
 * Creates the order on the game's server, then pays it through the npsdk. The results go to the
 * PayInfo's callback: the order id first (from createOrder), then success or failure.
 */
public class ChargerImpl extends Charger {

    @Override
    public void charge(Context context, PayInfo payInfo) {
        pay(context, payInfo);
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo) {
        createOrder(context, payInfo, new DoAfter() {
            @Override
            public void afterSuccess(NEOrder order) {
                NPSDKHelper.pay(context, order.orderId, payInfo.mProductId,
                        payInfo.unitPrice * payInfo.defaultCount, new NPPayListener() {
                    @Override
                    public void paySuccess(String orderId) {
                        payInfo.payCallback.onSuccess(orderId);
                    }

                    @Override
                    public void payFail(int code, String msg) {
                        payInfo.payCallback.onFailed(msg);
                    }
                });
            }

            @Override
            public void afterFailed(String msg, Exception e) {
                payInfo.payCallback.onFailed(msg);
            }
        }, null);
    }
}
