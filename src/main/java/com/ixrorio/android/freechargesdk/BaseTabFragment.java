package com.ixrorio.android.freechargesdk;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * BaseTabFragment class
 * 
 * A tab of FreeChargeActivity: it shows its offerwall page in a WebView.
 */
public abstract class BaseTabFragment extends Fragment {
    /**
     * Null until the view is created and after release.
     */
    WebView webView;

    /**
     * The offerwall page of this tab.
     */
    abstract String getUrl();

    /**
     * The page of the named offerwall under the address in the string freecharge_url, with the
     * user id.
     */
    static Uri.Builder page(String name) {
        return Uri.parse(FreeChargeActivity.getStringByName("freecharge_url")).buildUpon()
                  .appendPath(name)
                  .appendQueryParameter("userId", FreeChargeManager.freeChargeConfiguration.getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab, so back can return through them.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Called each time the tab is selected, before its view exists on the first time. The page
     * takes the focus.
     */
    public void activate() {
        if (webView != null) {
            webView.requestFocus();
        }
    }

    public void release() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
