/*
 * Stores purchase records as JSON strings in the private "orderInfo" SharedPreferences file, keyed
 * by order id. The last saved record is also kept in memory. One instance per process is created
 * from the application context. Saves and removals are written synchronously with commit. A
 * history lookup rebuilds a PurchaseData in makeup mode from the stored JSON, or builds a nearly
 * empty one when nothing is stored.
 */
package com.netease.npsdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDataManager {

    private static final String TAG = PurchaseDataManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile PurchaseDataManager instance = null;

    private PurchaseData purchaseData;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused for every save and remove, and commit writes each change right away.
     */
    private SharedPreferences.Editor mEditor;

    private PurchaseDataManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static PurchaseDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PurchaseDataManager.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's. Context arguments on
                    // later calls are ignored.
                    instance = new PurchaseDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    //存储PurchaseData
    public void savePurchaseData(String orderId, PurchaseData purchaseData) {
        Log.d(TAG, "addOrderInfoToSP"+purchaseData);
        // Kept only in memory for getCurrentPurchaseData and lost when the process ends.
        this.purchaseData = purchaseData;
        String dataStr = purchaseData.toJsonString();
        if (!TextUtils.isEmpty(dataStr)) {
            mEditor.putString(orderId, dataStr);
            mEditor.commit();
        }
    }

    //删除PurchaseData
    public void removePurchaseData(String orderId) {
        // A null or empty id is ignored. The in-memory current record is not cleared.
        if (!TextUtils.isEmpty(orderId)){
            mEditor.remove(orderId);
            mEditor.commit();
        }
    }

    //返回当前购买流程中的PurchaseData
    public PurchaseData getCurrentPurchaseData() {
        return purchaseData;
    }

    //返回历史购买流程中的PurchaseData
    public PurchaseData getHistoryPurchaseData(String orderId, String passThroughParam) {
        // A missing key gives "", which leads to the fallback branch below.
        String jsonStr = mSharedPreferences.getString(orderId, "");
        Log.d(TAG, "getHistoryPurchaseData:" + jsonStr);

        if (TextUtils.isEmpty(jsonStr)) {
            // With nothing stored, returns a makeup-mode record that holds only the order id, the
            // given pass-through string, and product details from a default builder, which parse
            // to {"type":0}.
            ProductDetails productDetails = new ProductDetails.ProductDetailsBuilder().build();
            return new PurchaseData.Builder(orderId, productDetails.toJsonString()).setMakeUpFlag(PurchaseData.MAKEUP_PROCESS).setPassThroughParam(passThroughParam).build();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject productDetailsJson = jsonObject.optJSONObject("productDetails");
            // passThroughParam comes from the caller, not from storage. The stored makeUpFlag is
            // not read back and is always set to MAKEUP_PROCESS.
            if (productDetailsJson != null) {
                return new PurchaseData.Builder(orderId, productDetailsJson.toString())
                        .setPayType(jsonObject.optInt("payType"))
                        .setOrderType(jsonObject.optInt("orderType"))
                        .setCallbackUrl(jsonObject.optString("callbackUrl"))
                        .setCallbackInfo(jsonObject.optString("callbackInfo"))
                        .setPassThroughParam(passThroughParam)
                        .setMakeUpFlag(PurchaseData.MAKEUP_PROCESS)
                        .setExt(jsonObject.optString("ext"))
                        .build();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the stored text is not valid JSON or has no productDetails object.
        return null;
    }

}
