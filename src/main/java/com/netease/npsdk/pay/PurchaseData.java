/*
 * Holds one order's payment record: ids, pay type, callback data, pass-through string, flag and
 * nested product details. It turns the record into a JSON string for storage. Instances come only
 * from Builder, whose constructor parses the product-details string. PurchaseDataManager saves
 * toJsonString output and reads most of these keys back by name, so renaming a key breaks history
 * lookups.
 */
package com.netease.npsdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    /**
     * NPPayInterface.savePurchaseData uses PURCHASE_PROCESS. Records rebuilt by
     * PurchaseDataManager.getHistoryPurchaseData always get MAKEUP_PROCESS.
     */
    public static final int PURCHASE_PROCESS = 0;
    public static final int MAKEUP_PROCESS = 1;

    private String orderId;
    private int payType;
    private int orderType;
    private String callbackUrl;
    private String callbackInfo;
    private String passThroughParam;
    private int makeUpFlag;//0-购买流程；1-补单流程
    private String ext;
    /**
     * Parsed form of the product details. It stays null if the builder's string was not valid
     * JSON.
     */
    private JSONObject productDetailsJson;

    private PurchaseData(Builder builder) {
        this.orderId = builder.orderId;
        this.payType = builder.payType;
        this.orderType = builder.orderType;
        this.callbackUrl = builder.callbackUrl;
        this.callbackInfo = builder.callbackInfo;
        this.passThroughParam = builder.passThroughParam;
        this.makeUpFlag = builder.makeUpFlag;
        this.ext = builder.ext;
        this.productDetailsJson = builder.productDetailsJson;
    }

    /**
     * A null field, including productDetailsJson, is left out because put with null removes the
     * key. The Builder's empty-string defaults keep unset string fields present as "".
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("payType", payType);
            jsonObject.put("orderType", orderType);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("callbackInfo", callbackInfo);
            jsonObject.put("passThroughParam", passThroughParam);
            jsonObject.put("makeUpFlag", makeUpFlag);
            jsonObject.put("ext", ext);
            jsonObject.put("productDetails", productDetailsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds a new ProductDetails on every call from the stored JSON, so missing keys come back as
     * defaults: "" strings, price "0" and type 0.
     */
    public ProductDetails getProductDetails() {
        return new ProductDetails.ProductDetailsBuilder().buildFromJson(productDetailsJson);
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public int getMakeUpFlag() {
        return makeUpFlag;
    }

    public String getExt() {
        return ext;
    }

    public static class Builder {

        /**
         * Unset fields keep these defaults. makeUpFlag 0 equals PURCHASE_PROCESS, and the
         * constructor argument replaces orderId.
         */
        private String orderId = "";
        private int payType = 0;
        private int orderType = 0;
        private String callbackUrl = "";
        private String callbackInfo = "";
        private String passThroughParam = "";
        private int makeUpFlag = 0;
        private String ext = "";
        private JSONObject productDetailsJson;

        /**
         * Parses productDetails at once. On invalid JSON the error is printed, productDetailsJson
         * stays null, and building still succeeds.
         */
        public Builder(String orderId, String productDetails) {
            this.orderId = orderId;
            try {
                productDetailsJson = new JSONObject(productDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder setOrderType(int orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setCallbackInfo(String callbackInfo) {
            this.callbackInfo = callbackInfo;
            return this;
        }

        public Builder setPassThroughParam(String passThroughParam) {
            this.passThroughParam = passThroughParam;
            return this;
        }

        public Builder setMakeUpFlag(int makeUpFlag) {
            this.makeUpFlag = makeUpFlag;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public PurchaseData build() {
            return new PurchaseData(this);
        }
    }
}
