/*
 * Builds the login page address from the server's simpleLogin URL, the client id, and the current
 * PKCE session's state and challenge, then adds the link's own values. It loads that address in a
 * web view with script turned on. The web view client watches for the callback address, compares
 * its state with the one that was sent, logs the outcome and closes the activity.
 */
package com.pridalio.android.hangameid.auth.scheme;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConfiguration;
import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.auth.IxrorioLogger;
import com.pridalio.android.hangameid.http.ApiUrl;
import com.pridalio.android.hangameid.http.AuthRequestState;
import com.pridalio.android.hangameid.http.PkceSession;
import com.pridalio.android.hangameid.widget.TitleMenuView;

/**
 * The web view login of a scheme link: the ID login page, given the link's code and targetClientId. The
 * page's callback (with the state it was given) ends the login and closes the screen, as the title's
 * buttons do.
 */
public class WebViewLoginFragment extends Fragment {
    private static final String TAG = "SchemeWebViewLogin";
    private static final String CALLBACK_URL = "https://hangameid/appCallback.nhn";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.web_login, container, false);
        TitleMenuView titleMenuView = root.findViewById(R.id.com_toast_android_ixrorio_title_menu_view);
        // Every title button closes the screen, whatever click type it reports.
        titleMenuView.setOnTitleClickListener(clickType -> getActivity().finish());

        AuthRequestState.INSTANCE.begin();
        // The state is read once, after begin, and kept in a final local. The address sent to the
        // page and the callback check therefore use the same value.
        final String state = PkceSession.current().getState();
        WebView webView = root.findViewById(R.id.com_toast_android_ixrorio_auth_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other address returns false, which lets the web view load it normally. Only
                // the callback address is taken over.
                if (!url.startsWith(CALLBACK_URL)) {
                    return false;
                }
                // A missing state parameter gives null, and equals gives false for null, so
                // signedIn is false. The screen closes either way; the result is only logged.
                boolean signedIn = state.equals(Uri.parse(url).getQueryParameter("state"));
                IxrorioLogger.info(TAG, "scheme login signed in: " + signedIn);
                getActivity().finish();
                return true;
            }
        });

        IxrorioIDConfiguration configuration = IxrorioID.getConfiguration();
        Uri.Builder page = Uri.parse(ApiUrl.INSTANCE.getUrl(getActivity(), "simpleLogin")).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", CALLBACK_URL)
                .appendQueryParameter("client_id", configuration == null ? "" : configuration.getClientId())
                .appendQueryParameter("state", state)
                .appendQueryParameter("code_challenge", PkceSession.current().getCodeChallenge())
                .appendQueryParameter("code_challenge_method", "S256");
        // Only arguments that are present are appended. For example, if code is set and
        // targetClientId is absent, only code follows code_challenge_method.
        for (String name : new String[]{"code", "targetClientId"}) {
            String value = getArguments().getString(name);
            if (value != null) {
                page.appendQueryParameter(name, value);
            }
        }
        webView.loadUrl(page.build().toString());
        return root;
    }
}
