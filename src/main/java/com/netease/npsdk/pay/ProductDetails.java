/*
 * Holds the product part of a purchase, built only through ProductDetailsBuilder, either from
 * setters or from a JSONObject, and turned back into JSON under the same seven keys. PurchaseData
 * stores it as nested JSON and rebuilds it with buildFromJson, so the key names in toJsonObject
 * and buildFromJson must stay identical.
 */
package com.netease.npsdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {

    private String productId;
    /**
     * Stays 0 when never set or when missing from the JSON.
     */
    private int type;
    /**
     * Kept as text. buildFromJson defaults it to "0" when missing, while the setter path leaves it
     * null.
     */
    private String price;
    private String title;
    private String description;
    private String currency;
    private String ext;

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * Each call builds a new object. A null field is dropped because put with a null value removes
     * the key, so a default build() gives only {"type":0}.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productId);
            jsonObject.put("type", type);
            jsonObject.put("price", price);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            jsonObject.put("currency", currency);
            jsonObject.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Private, so instances come only from the builder. Every builder field is copied, so later
     * builder changes leave this object as it is.
     */
    private ProductDetails(ProductDetailsBuilder builder) {
        this.productId = builder.productId;
        this.type = builder.type;
        this.price = builder.price;
        this.title = builder.title;
        this.description = builder.description;
        this.currency = builder.currency;
        this.ext = builder.ext;
    }

    public String getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExt() {
        return ext;
    }


    /**
     * Each setter returns this for chaining. Fields that are never set keep Java defaults: null
     * strings and type 0.
     */
    public static class ProductDetailsBuilder {

        private String productId;
        private int type;
        private String price;
        private String title;
        private String description;
        private String currency;
        private String ext;

        public ProductDetailsBuilder() {

        }

        public ProductDetailsBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public ProductDetailsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ProductDetailsBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public ProductDetailsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ProductDetailsBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ProductDetailsBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public ProductDetailsBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public ProductDetails build() {
            return new ProductDetails(this);
        }

        /**
         * Overwrites all seven fields from the JSON and discards earlier setter calls. optString
         * gives "" for a missing key (price gives "0"), and optInt gives 0. For example,
         * {"productId":"p1"} gives productId p1, price "0", type 0 and an empty title.
         */
        public ProductDetails buildFromJson(JSONObject jsonObject) {
            this.productId = jsonObject.optString("productId");
            this.type = jsonObject.optInt("type");
            this.price = jsonObject.optString("price", "0");
            this.title = jsonObject.optString("title");
            this.description = jsonObject.optString("description");
            this.currency = jsonObject.optString("currency");
            this.ext = jsonObject.optString("ext");

            return new ProductDetails(this);
        }
    }
}
