package com.netease.nusdk.helper;

/**
 * Hears the result of an account step (NPL auth, CAIS check) with the current account.
 */
public interface NEOnlineUserListener {
    void onResponse(int status, String tag, NEOnlineCurrentAccount account);
}
