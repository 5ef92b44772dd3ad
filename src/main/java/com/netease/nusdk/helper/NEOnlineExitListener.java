package com.netease.nusdk.helper;

/**
 * Hears the result of an exit request, or that the channel has no exit screen of its own.
 */
public interface NEOnlineExitListener {
    void onSDKExit(boolean result);

    void onNoExiterProvide();
}
