/*
 * Entry points for the creator code feature. show adds CreatorCodeFragment to the activity, and
 * the query and submit calls send a ComReq request whose body is built with IPW. Each request
 * carries the app id, the channel id and the channel user id, in that order, and submit appends
 * the code itself. The reply goes to the given callback through a query or submit adapter; if
 * building or sending throws, the callback gets status -2 with the exception text instead.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Field;

public final class CreatorCodeApi {
    /**
     * Request and reply code pairs passed to ComReq.request: 531/532 for query and 529/530 for
     * submit.
     */
    private static int QUERY_REQUEST_CODE = 531;
    private static int QUERY_RESPONSE_CODE = 532;
    private static int SUBMIT_REQUEST_CODE = 529;
    private static int SUBMIT_RESPONSE_CODE = 530;
    /**
     * Log tag for the failure logs below; it is package-private, so other classes in this package
     * can read it.
     */
    static String TAG = "NUSDK_NeCreatorCode";

    public static void show(Activity activity) {
        CreatorCodeFragment creatorCodeFragment = new CreatorCodeFragment();
        // Set the flags DialogFragment.show() would set, so the transaction can be committed allowing state loss
        try {
            Field declaredField = DialogFragment.class.getDeclaredField("mDismissed");
            declaredField.setAccessible(true);
            declaredField.set(creatorCodeFragment, false);
            declaredField = DialogFragment.class.getDeclaredField("mShownByMe");
            declaredField.setAccessible(true);
            declaredField.set(creatorCodeFragment, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
        // The fragment is added without a container view under the tag 'NeCreatorCodeFragment'.
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        beginTransaction.add(creatorCodeFragment, "NeCreatorCodeFragment");
        beginTransaction.commitAllowingStateLoss();
    }

    public static void queryCreatorCode(Activity activity, CreatorCodeCallback listener) {
        try {
            IPW ipw = new IPW();
            ipw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            ipw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            ipw.writeUTF8WithLength(SystemInfo.getInstance().user.getChannelUserId(), 2);
            new ComReq().request(activity, ipw, QUERY_REQUEST_CODE, QUERY_RESPONSE_CODE, new QueryCallbackAdapter(listener));
        } catch (Exception e) {
            Log.e(TAG, "queryCreatorCode failed: throw exception.");
            // The listener is called here on failure, so callers must pass a non-null one.
            listener.onResult(-2, "queryCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void submitCreatorCode(Activity activity, String creatorCode, CreatorCodeCallback listener) {
        try {
            IPW ipw = new IPW();
            ipw.writeUTF8WithLength(Utils.getAppId(activity), 2);
            ipw.writeUTF8WithLength(Utils.getChannelId(activity), 2);
            ipw.writeUTF8WithLength(SystemInfo.getInstance().user.getChannelUserId(), 2);
            ipw.writeUTF8WithLength(creatorCode, 2);
            new ComReq().request(activity, ipw, SUBMIT_REQUEST_CODE, SUBMIT_RESPONSE_CODE, new SubmitCallbackAdapter(creatorCode, listener));
        } catch (Exception e) {
            Log.e(TAG, "submitCreatorCode failed: throw exception.");
            listener.onResult(-2, "submitCreatorCode throw exception:" + e.toString());
            e.printStackTrace();
        }
    }
}
