/*
 * Dialog button listener that calls proceed on the pending SslErrorHandler, so the WebView loads
 * the page despite the certificate error.
 */
package com.netease.nusdk.g;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
    private final SslErrorHandler handler;

    private AnnouncementWebClient webClient;

	SslProceedListener(AnnouncementWebClient webClient, SslErrorHandler handler) {
		this.webClient = webClient;
        this.handler = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
