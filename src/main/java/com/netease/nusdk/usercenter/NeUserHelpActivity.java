/*
 * Hosts a single WebView page whose address comes from NEOnlineAppConfig or from a fixed help or
 * account address, with a matching title string. onCreate configures the WebView, picks the page
 * from Intent extras and loads it. CustomWebViewClient turns a failed page load into the retry
 * overlay through showTimeout. The isTimeout flag that showTimeout sets changes how the back key
 * behaves, and onDestroy tears the WebView down.
 */
package com.netease.nusdk.usercenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlineAppConfig;

/**
 * Shows one page in a WebView, picked by boolean Intent extras: agreement, privacy, children,
 * close-account, third-SDK list, or the help page. A failed page load swaps in a tap-to-retry overlay.
 */
public class NeUserHelpActivity extends BaseActivity {

    RelativeLayout rlTimeOut;
    private RelativeLayout rlBack;
    String mUrl;
    WebView mWebView;
    private boolean isProtocol;
    private boolean isPrivate;
    private boolean isChildren;
    private boolean isCloseAccount;
    private boolean isThirdsdkList;
    private boolean isTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts cleared, so back navigation inside the WebView is allowed until a load fails.
        isTimeout = false;
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_help"));
        mWebView = this.findViewById(ResourceUtils.getResourceId(this, "help_web"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        rlTimeOut = this.findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
        isProtocol = getIntent().getBooleanExtra("protocol", false);
        isPrivate = getIntent().getBooleanExtra("private", false);
        isChildren = getIntent().getBooleanExtra("children", false);
        isCloseAccount = getIntent().getBooleanExtra("closeAccount", false);
        isThirdsdkList = getIntent().getBooleanExtra("thirdsdkList", false);
        TextView title = this.findViewById(ResourceUtils.getResourceId(this, "user_help"));
        // The extras are checked in this order, so when several are true the first one wins; with
        // none set, the help page loads. The config links are whatever NEOnlineAppConfig holds,
        // which NeUserCenterApi.init fills in.
        if (isProtocol) {
            mUrl = NEOnlineAppConfig.getInstance().getAgreementUrl();
            title.setText(ResourceUtils.getString(this, "nu_a_user_protocol_title"));
        } else if (isPrivate) {
            mUrl = NEOnlineAppConfig.getInstance().getPrivacyUrl();
            title.setText(ResourceUtils.getString(this, "nu_a_user_policy_title"));
        } else if (isChildren) {
            mUrl = NEOnlineAppConfig.getInstance().getChildrenUrl();
            title.setText(ResourceUtils.getString(this, "nu_a_user_children_title"));
        } else if (isCloseAccount) {
            // The lang query value comes from ResourceUtils.getLocaleLanguage, such as en-US.
            mUrl = "https://file.studio.example/sdk/changeAccount.html?lang=" + ResourceUtils.getLocaleLanguage();
            title.setText(ResourceUtils.getString(this, "nu_a_close_account_title"));
        } else if (isThirdsdkList) {
            mUrl = NEOnlineAppConfig.getInstance().getThirdSdkListUrl();
            title.setText(ResourceUtils.getString(this, "nu_a_thirdsdk_list_title"));
        } else {
            mUrl = "https://public.studio.example/pass/help";
            title.setText(ResourceUtils.getString(this, "nu_a_user_profile_help"));
        }
        // mUrl is kept in a field so the retry overlay can reload the same address.
        mWebView.loadUrl(mUrl);
        rlBack = this.findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private class CustomWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @SuppressLint("NewApi")
        public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            // Only a failed page shows the overlay; a failed image or script leaves the page shown.
            if (webResourceRequest.isForMainFrame()) {
                showTimeout();
            }

        }

        /**
         * This older callback form shows the overlay for every error it reports, with no
         * main-frame check.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showTimeout();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, so that page is not shown.
            handler.cancel();
        }
    }

    /**
     * Hides the WebView behind the overlay and sets isTimeout. Tapping the overlay clears the
     * flag, swaps the views back and reloads mUrl. Each call installs a fresh click listener that
     * replaces the previous one.
     */
    final void showTimeout() {
        isTimeout = true;
        rlTimeOut.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        rlTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTimeout = false;
                rlTimeOut.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mUrl);
            }
        });
    }

    private class CustomWebChromeClient extends WebChromeClient {
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its child views and destroyed after the activity teardown,
        // then the field is set to null.
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history only while no overlay is shown. With the overlay up, or
        // with no history, the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (!isTimeout) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
