/*
 * Key listener for an SSL error dialog: releasing the back key cancels the pending SSL error and
 * closes the dialog.
 */
package com.netease.nusdk.g;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

final class SslKeyListener implements DialogInterface.OnKeyListener {
    private final SslErrorHandler handler;

    private AnnouncementWebClient webClient;

	SslKeyListener(AnnouncementWebClient webClient, SslErrorHandler handler) {
		this.webClient = webClient;
        this.handler = handler;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so the down event returns false and the cancel runs once per
        // press.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            return true; // don't propagate the key event further
        } else {
            return false;
        }
    }
}
