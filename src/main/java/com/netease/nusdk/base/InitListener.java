/*
 * Relays the SDK's init result to native onInitResponse through NENativeAdapter's action callback,
 * passing status and message unchanged.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineInitListener;

class InitListener implements NEOnlineInitListener {

    @Override
    public void onResponse(final String status, final String msg) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {

            @Override
            public void run() {
            	NENativeAdapter.onInitResponse(status, msg);
            }
        });
    }
}
