package com.netease.nusdk.helper;

/**
 * Hears a result of an extend call.
 */
public interface NEExpandListener {
    void onResponse(String status, String msg);
}
