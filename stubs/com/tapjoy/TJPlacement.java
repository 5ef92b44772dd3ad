// Stand-in for Tapjoy's placement (see Tapjoy.java): the stand-in service has no ad content, so a placement is never
// ready and a content request fails.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.name = placementName;
        this.listener = listener;
    }

    public boolean isContentReady() {
        return false;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void showContent() {
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            public void run() {
                String reason = Tapjoy.isConnected() ? "No content for placement " + name : "Not connected";
                listener.onRequestFailure(TJPlacement.this, new TJError(0, reason));
            }
        });
    }
}
