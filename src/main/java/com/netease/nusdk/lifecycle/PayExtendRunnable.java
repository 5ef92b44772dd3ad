/*
 * Runnable that logs a start message and passes one PayExtendInfo to the pay extension loaded by
 * the helper.
 */
package com.netease.nusdk.lifecycle;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.utils.ConstantStrings;

public final class PayExtendRunnable implements Runnable{
    private OnlineHelperImpl helper;
    private final Context context;
    private final PayExtendInfo payExtendInfo;
    public PayExtendRunnable(OnlineHelperImpl helper, Context context, PayExtendInfo payExtendInfo) {
        this.helper = helper;
        this.context = context;
        this.payExtendInfo = payExtendInfo;
    }
    @Override
    public final void run() {
        try {
            Log.w(this.helper.logTag, Utils.bytesToString(ConstantStrings.PAY_EXTEND_LOG));
            // The inner catch covers a missing extension, since a null from getPayExtend throws
            // here, as well as failures inside payExtend. The outer catch covers failures while
            // building the first log message.
            try {
                this.helper.getPayExtend(context).payExtend(context, payExtendInfo);
            } catch (Exception e) {
                Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_EXTEND_FAILED_LOG));
            }
        } catch (Exception e) {
            Log.w(helper.logTag, Utils.bytesToString(ConstantStrings.PAY_EXTEND_LOG)
                    + " e = " + e.toString());
        }
    }
}
