/*
 * Dialog button listener that calls cancel on the pending SslErrorHandler, so the WebView does not
 * load the page that had the certificate error.
 */
package com.netease.nusdk.g;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {
    private final SslErrorHandler handler;

    private AnnouncementWebClient webClient;

    SslCancelListener(AnnouncementWebClient webClient, SslErrorHandler handler) {
    	this.webClient = webClient;
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
