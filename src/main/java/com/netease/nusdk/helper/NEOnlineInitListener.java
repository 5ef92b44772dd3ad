package com.netease.nusdk.helper;

/**
 * Hears the result of SDK init: status "success" or "fail".
 */
public interface NEOnlineInitListener {
    void onResponse(String status, String msg);
}
