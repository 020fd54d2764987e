/*
 * Takes EXTRA_URL and EXTRA_REDIRECT_URI from the starting Intent and returns EXTRA_CODE, which
 * PaycoLoginSessionManager.onActivityResult reads. A result is set only on the redirect, so every
 * other way out reaches the manager as a cancel.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.widget.TitleMenuView;

/**
 * The login screen: shows Payco's login or sign-up page and, when the page redirects to the
 * redirect URI, finishes with RESULT_OK and the authorization code. Close and back cancel.
 */
public class PaycoLoginWebViewActivity extends Activity {
    /**
     * Package-private keys shared with PaycoLoginSessionManager, which writes the first two and
     * reads the third.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_REDIRECT_URI = "redirectUri";
    static final String EXTRA_CODE = "code";

    private WebView mWebView;
    private String mRedirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_pridalio_android_paycologin_login_activity);
        mRedirectUri = getIntent().getStringExtra(EXTRA_REDIRECT_URI);

        TitleMenuView titleMenuView = (TitleMenuView) findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleClicked(TitleMenuView.TitleEventType titleEventType) {
                // Only the left title button closes; finishing without setResult gives the caller
                // RESULT_CANCELED.
                if (titleEventType == TitleMenuView.TitleEventType.LEFT) {
                    finish();
                }
            }
        });

        mWebView = (WebView) findViewById(R.id.com_pridalio_android_paycologin_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(mRedirectUri)) {
                    return false;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, Uri.parse(url).getQueryParameter("code")));
                finish();
                // Returning true keeps the WebView from trying to load the custom-scheme URL
                // itself.
                return true;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only from the first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
