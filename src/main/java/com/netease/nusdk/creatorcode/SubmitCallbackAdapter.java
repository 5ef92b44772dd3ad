package com.netease.nusdk.creatorcode;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

/**
 * Reads the submit reply (state and message). On state 0 the callback gets the submitted code,
 * which is "" when support was withdrawn.
 */
final class SubmitCallbackAdapter implements IHttpListener {
    private final String creatorCode;
    private final CreatorCodeCallback listener;

    SubmitCallbackAdapter(String creatorCode, CreatorCodeCallback listener) {
        this.creatorCode = creatorCode;
        this.listener = listener;
    }

    @Override
    public void response(boolean result, IPR reader, String extra) {
        if (!result) {
            listener.onResult(-1, "submitCreatorCode failed: network error");
            return;
        }
        int state = reader.readU8();
        String message = reader.readUTF8AsStringWithLength(2);
        listener.onResult(state, state == 0 ? creatorCode : message);
    }
}
