/*
 * Turns a raw query reply into a CreatorCodeCallback result. A transport failure gives -1;
 * otherwise the server state is passed on, with the code on state 0 and the server message on any
 * other state.
 */
package com.netease.nusdk.creatorcode;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

/**
 * Reads the query reply: state and message, then on state 0 the supported code ("" for none).
 */
final class QueryCallbackAdapter implements IHttpListener {
    private final CreatorCodeCallback listener;

    QueryCallbackAdapter(CreatorCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void response(boolean result, IPR reader, String extra) {
        if (!result) {
            listener.onResult(-1, "queryCreatorCode failed: network error");
            return;
        }
        int state = reader.readU8();
        // The message is read even on success because the code follows it in the reply, and the
        // reader must move past it first.
        String message = reader.readUTF8AsStringWithLength(2);
        listener.onResult(state, state == 0 ? reader.readUTF8AsStringWithLength(2) : message);
    }
}
