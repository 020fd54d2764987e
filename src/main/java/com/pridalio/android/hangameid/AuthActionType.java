package com.pridalio.android.hangameid;

/**
 * What the login screen is opened for. Passed in the "authActionType" extra.
 */
public enum AuthActionType {
    WEBVIEW_LOGIN,
    CUSTOM_TAB_LOGIN,
    WEBVIEW_VERIFICATION,
    SNS_REDIRECT_URI,
    WITHDRAW,
    SIMPLE_ACCOUNT,
    SCHEME_WEBVIEW_LOGIN,
    SCHEME_SIMPLE_LOGIN
}
