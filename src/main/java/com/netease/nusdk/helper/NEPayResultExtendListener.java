package com.netease.nusdk.helper;

/**
 * Hears extended pay results as key and value.
 */
public abstract class NEPayResultExtendListener {
    public abstract void onPayResponse(String key, String value);
}
