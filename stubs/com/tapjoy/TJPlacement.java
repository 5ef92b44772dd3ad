// Stand-in for Tapjoy's placement (see Tapjoy.java). Once connected, a content request succeeds and the placement is
// ready; showContent shows a plain placeholder offerwall, a dialog with a Close button, over the placement's activity.
// Not connected, a content request fails.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TJPlacement {
    private final Context context;
    private final TJPlacementListener listener;
    private boolean ready;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isContentReady() {
        return ready;
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false; // shown content is used up; the next show needs a new request
        new AlertDialog.Builder(context).setMessage("Offerwall").setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onContentDismiss(TJPlacement.this);
                    }
                }).show();
        listener.onContentShow(this);
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "Not connected"));
                    return;
                }
                ready = true;
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }
}
