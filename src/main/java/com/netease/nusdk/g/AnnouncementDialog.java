/*
 * Dialog fragment that loads the announcement URL from NEOnlineAppConfig into a WebView. Back
 * presses and outside touches are blocked, so the close button dismisses it. Each time the view is
 * created, it stores today's date under nuAnnouncementTime in the nuAnnouncement preferences.
 */
package com.netease.nusdk.g;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementDialog extends DialogFragment {

    /**
     * Package-visible so that AnnouncementWebClient can hide it on network errors.
     */
    WebView webView;

    private RelativeLayout closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"nusdk_announcement_fragment"), container);
        // An empty BitmapDrawable draws nothing, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new BackKeyListener(this));
        webView = view.findViewById(ResourceUtils.getResourceId(getActivity(),"web"));
        webView.loadUrl(NEOnlineAppConfig.getInstance().getAnnouncementUrl());
        // These settings enable JavaScript, DOM storage and script-opened windows for the page,
        // and disable file access and zoom support.
        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAllowFileAccess(false);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLightTouchEnabled(true);
        ws.setSavePassword(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(false);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new AnnouncementWebClient(this));
        webView.setWebChromeClient(new AnnouncementChromeClient(this));

        closeButton = view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        closeButton.setOnClickListener(new CloseClickListener(this));
		SharedPreferences sp = getActivity().getSharedPreferences(
				"nuAnnouncement", Context.MODE_PRIVATE);
		// Only the day is stored, formatted in the default time zone, so several opens on one day
		// store the same string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String currentTime = formatter.format(date);
		// apply writes asynchronously, so returning the view does not wait for the disk.
		sp.edit().putString("nuAnnouncementTime", currentTime).apply();
        return view;
    }
}
