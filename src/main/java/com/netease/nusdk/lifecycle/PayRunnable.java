/*
 * Runnable that logs the PayInfo fields and then asks the adapter factory's charger to pay with
 * it. It logs item name, unit price, default count, callback URL and callback info, but not
 * product id or currency type.
 */
package com.netease.nusdk.lifecycle;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ConstantStrings;

public final class PayRunnable implements Runnable {
    private OnlineHelperImpl helper;
    private final PayInfo payInfo;
    private final Context context;

    public PayRunnable(OnlineHelperImpl helper, PayInfo payInfo, Context context) {
        this.helper = helper;
        this.payInfo = payInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        // This first log line runs outside the try, so a failure in it leaves run uncaught.
        Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG));
        try {
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": call charger(ctx).pay(ctx, payUnitData).");
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": payUnitData ->");
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": itemName = " + payInfo.itemName);
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": unitPrice = " + payInfo.unitPrice);
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": defaultCount = " + payInfo.defaultCount);
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": callbackUrl = " + payInfo.callbackUrl);
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + ": callbackInfo = " + payInfo.callbackInfo);

            // Exceptions from the factory lookup or the charger, including a null factory, are
            // caught and logged, so neither the caller nor the result listener hears of the
            // failure from here.
            helper.getAdapterFactory(context).charger().pay(context, payInfo);
        } catch (Exception e) {
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_LOG)
                    + " e = " + e.toString());
        }
    }
}
