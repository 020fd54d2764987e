/*
 * Groups endpoint addresses for three server sets, Real, Alpha and Demo, each with the same
 * members under its own prefix. Most entries are String.format templates that use positional
 * specifiers such as %1$s, so their arguments must be passed in the order each template numbers
 * them. Each MEMBER URL is its set's API base plus a fixed path, joined at compile time. Each
 * FRIENDS entry holds only a path, with no host.
 */
package com.pridalio.android.paycologin.api;

public class UrlConstants {
    // Real
    public static final String REAL_API_BASE_URL = "https://apis-payco.krp.toastoven.net";
    /**
     * A plain base address with no placeholders.
     */
    public static final String REAL_AUTH_API_SERVER_URL = "https://id.payco.com/oauth2.0";
    /**
     * Takes three arguments: provider code, login URL and locale. For example, format with "SP",
     * "L" and "ko" fills in serviceProviderCode=SP, loginUrl=L and userLocale=ko. String.format
     * inserts the arguments as given and does no URL encoding, so a login URL containing & or ?
     * must be encoded by the caller.
     */
    public static final String REAL_AUTH_FIND_ID_SERVER_URL = "https://id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    public static final String REAL_AUTH_FIND_PASSWORD_SERVER_URL = "https://id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    /**
     * The join and login templates take five arguments: provider code, client id, redirect URI,
     * terms flag and locale. They differ only in viewType, app_join or mobile_app.
     */
    public static final String REAL_AUTH_JOIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    public static final String REAL_AUTH_LOGIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    /**
     * Takes four arguments: access token, client id, next URL and locale.
     */
    public static final String REAL_AUTH_BRIDGE_URL = "https://id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    /**
     * Both terms templates take a token and a locale and differ only in the page path.
     */
    public static final String REAL_TERMS_URL = "https://id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    public static final String REAL_TERMS_FIRST_PARTY_URL = "https://id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /**
     * Concatenating two constants gives a compile-time constant, here the base host followed by
     * /payco/member.
     */
    public static final String REAL_MEMBER_API_SERVER_URL = REAL_API_BASE_URL + "/payco/member";
    /**
     * Only a path, with no host or placeholders.
     */
    public static final String REAL_FRIENDS_API_PATH = "/payco/friends";

    // Alpha
    public static final String ALPHA_API_BASE_URL = "https://dev-apis.krp.toastoven.net";
    public static final String ALPHA_AUTH_API_SERVER_URL = "https://alpha-id.payco.com/oauth2.0";
    public static final String ALPHA_AUTH_FIND_ID_SERVER_URL = "https://alpha-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    public static final String ALPHA_AUTH_FIND_PASSWORD_SERVER_URL = "https://alpha-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    public static final String ALPHA_AUTH_JOIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    public static final String ALPHA_AUTH_LOGIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    public static final String ALPHA_AUTH_BRIDGE_URL = "https://alpha-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    public static final String ALPHA_TERMS_URL = "https://alpha-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    public static final String ALPHA_TERMS_FIRST_PARTY_URL = "https://alpha-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    public static final String ALPHA_MEMBER_API_SERVER_URL = ALPHA_API_BASE_URL + "/payco/member";
    public static final String ALPHA_FRIENDS_API_PATH = "/payco/friends";

    // Demo
    public static final String DEMO_API_BASE_URL = "https://dev-apis.krp.toastoven.net";
    public static final String DEMO_AUTH_API_SERVER_URL = "https://demo-id.payco.com/oauth2.0";
    public static final String DEMO_AUTH_FIND_ID_SERVER_URL = "https://demo-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    public static final String DEMO_AUTH_FIND_PASSWORD_SERVER_URL = "https://demo-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    public static final String DEMO_AUTH_JOIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    public static final String DEMO_AUTH_LOGIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    public static final String DEMO_AUTH_BRIDGE_URL = "https://demo-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    public static final String DEMO_TERMS_URL = "https://demo-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    public static final String DEMO_TERMS_FIRST_PARTY_URL = "https://demo-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    /**
     * Resolves to the same string as ALPHA_MEMBER_API_SERVER_URL, since both bases are equal.
     */
    public static final String DEMO_MEMBER_API_SERVER_URL = DEMO_API_BASE_URL + "/payco/member";
    public static final String DEMO_FRIENDS_API_PATH = "/payco/friends";
}
