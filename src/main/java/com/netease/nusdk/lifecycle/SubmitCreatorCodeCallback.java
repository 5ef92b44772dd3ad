/*
 * Adapts a creator code submit result to the common API listener. The status and result string
 * pass through unchanged, with 'submitCreatorCode' as the method name argument; the listener must
 * be non-null.
 */
package com.netease.nusdk.lifecycle;

import com.netease.nusdk.creatorcode.CreatorCodeCallback;
import com.netease.nusdk.helper.NECommonApiListener;

public final class SubmitCreatorCodeCallback implements CreatorCodeCallback {
    private OnlineHelperImpl owner;
    private final NECommonApiListener listener;

    public SubmitCreatorCodeCallback(OnlineHelperImpl onlineHelperImpl, NECommonApiListener listener) {
        this.owner = onlineHelperImpl;
        this.listener = listener;
    }

    @Override
    public final void onResult(int status, String result) {
        this.listener.onResponse(status, "submitCreatorCode", result);
    }
}
