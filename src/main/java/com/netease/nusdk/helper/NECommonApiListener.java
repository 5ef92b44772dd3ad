package com.netease.nusdk.helper;

/**
 * Hears the result of a common API call: status, API name and result text.
 */
public interface NECommonApiListener {
    void onResponse(int status, String api, String result);
}
