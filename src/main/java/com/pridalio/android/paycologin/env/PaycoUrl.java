/*
 * Builds every endpoint from the scheme plus one of two hosts that subclasses supply: OAuth and
 * page endpoints use the Payco server host, and the member API uses the API gateway host. The page
 * URLs are String.format templates with positional slots for callers to fill;
 * PaycoLoginSessionManager fills the login and join templates with five arguments.
 */
package com.pridalio.android.paycologin.env;

/**
 * An environment given by its two hosts, the API gateway and the Payco server. The endpoints are
 * built from them with the same paths and slots as the other URL sets.
 */
public abstract class PaycoUrl implements BaseServerUrl {
    /*package*/ abstract String getApiGatewayHost();

    /*package*/ abstract String getPaycoServerHost();

    /*package*/ String getScheme() {
        // HTTPS by default; LocalPaycoUrl overrides this with plain HTTP.
        return "https://";
    }

    private String getPaycoServerUrl() {
        return getScheme() + getPaycoServerHost();
    }

    @Override
    public String getAuthApiUrl() {
        return getPaycoServerUrl() + "/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        return getApiBaseUrl() + "/payco/member";
    }

    @Override
    public String getApiBaseUrl() {
        return getScheme() + getApiGatewayHost();
    }

    @Override
    public String getFriendsApiPath() {
        return "/payco/friends";
    }

    @Override
    public String getAuthLoginUrl() {
        return getAuthorizeUrl("mobile_app");
    }

    @Override
    public String getAuthJoinUrl() {
        return getAuthorizeUrl("app_join");
    }

    /**
     * viewType is joined in before formatting, so it must contain no % sign; response_type,
     * titleYN and smsAuthInfoYn are fixed here, and %4$s fills termsYN.
     */
    private String getAuthorizeUrl(String viewType) {
        return getAuthApiUrl() + "/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=" + viewType
                + "&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthFindIdUrl() {
        // Three slots here, not the five of the authorize URL: service provider code, login URL
        // and locale.
        return getPaycoServerUrl() + "/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthFindPasswordUrl() {
        return getPaycoServerUrl() + "/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        return getPaycoServerUrl() + "/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthServiceAgreementUrlByFirstParty() {
        return getPaycoServerUrl() + "/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthBridgeUrl() {
        // Four slots: access token, client id, next URL and locale.
        return getPaycoServerUrl() + "/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    }
}
