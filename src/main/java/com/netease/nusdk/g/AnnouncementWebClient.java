/*
 * WebViewClient for the announcement dialog that handles host-lookup, connect and timeout
 * failures. The older callback hides the dialog's WebView. The request-based callback, on API 23
 * and up, loads about:blank for main-frame failures. SSL errors keep the default handling of the
 * WebViewClient superclass.
 */
package com.netease.nusdk.g;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnnouncementWebClient extends WebViewClient {
	private AnnouncementDialog dialog;

	AnnouncementWebClient(AnnouncementDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Other error codes leave the view as it is.
		if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
			dialog.webView.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);

		// Checked at run time because @TargetApi only silences lint and does not stop the call on
		// older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int errorCode = error.getErrorCode();
			// Every error is logged, whether it came from the main frame or a subresource.
			Log.e("nusdk", "onReceivedError" + errorCode);
			if (request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
				// The same three errors blank the page here instead of hiding it, but only when the
				// page itself failed, not one of its images or scripts.
				view.loadUrl("about:blank");
			}
		}
	}

	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}
