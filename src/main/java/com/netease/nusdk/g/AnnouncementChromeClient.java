/*
 * WebChromeClient for the announcement page. It keeps its dialog and leaves JavaScript alerts to
 * the platform's default handling.
 */
package com.netease.nusdk.g;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AnnouncementChromeClient extends WebChromeClient {
    private AnnouncementDialog dialog;

    AnnouncementChromeClient(AnnouncementDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return  super.onJsAlert(view, url, message, result);
    }
}
