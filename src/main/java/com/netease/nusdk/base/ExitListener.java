/*
 * Relays the SDK's exit callbacks to native code, wrapping each call in a Runnable for
 * NENativeAdapter's action callback. NENativeAdapter.init must therefore have stored that callback
 * first.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineExitListener;

class ExitListener implements NEOnlineExitListener {

    @Override
    public void onSDKExit(final boolean sdkExit) {    	
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onSDKExit(sdkExit);
            }
        });
    }

    @Override
    public void onNoExiterProvide() {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
                NENativeAdapter.onNoExiterProvide();
            }
        });
    }
}
