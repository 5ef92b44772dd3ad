package com.netease.nusdk.creatorcode;

/**
 * Result of a creator code request: status 0 with the code ("" for none), a server state above 0
 * with its message, or below 0 when the request failed.
 */
public interface CreatorCodeCallback {
    void onResult(int status, String result);
}
