/*
 * Runnable that gives one PayInfo to the charger of the helper's adapter factory and calls charge
 * on it. It logs before the call, and logs any exception instead of letting it leave the thread.
 */
package com.netease.nusdk.lifecycle;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ConstantStrings;

public final class ChargeRunnable implements Runnable {
    private OnlineHelperImpl helper;
    private final PayInfo payInfo;
    private final Context context;
    public ChargeRunnable(OnlineHelperImpl helper, Context context, PayInfo payInfo) {
        this.helper = helper;
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.CHARGE_LOG));
        try {
            // A null factory from a failed reflective load also throws here and ends up in the
            // catch below.
            helper.getAdapterFactory(context).charger().charge(context, payInfo);
        } catch (Exception e) {
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.CHARGE_LOG)
                    + " e = " + e.toString());
        }
    }
}
