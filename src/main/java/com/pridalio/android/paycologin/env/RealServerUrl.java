/*
 * Supplies endpoint addresses for the production environment through BaseServerUrl. Auth and page
 * templates use the id.payco.com host, while member and API calls use the apis-payco host. The
 * query layouts and positional %n$s argument order match AlphaServerUrl and DemoServerUrl, so
 * swapping environments only changes hosts.
 */
package com.pridalio.android.paycologin.env;

public class RealServerUrl implements BaseServerUrl {
    @Override
    public String getAuthApiUrl() {
        return "https://id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        return "https://apis-payco.krp.toastoven.net/payco/member";
    }

    @Override
    public String getApiBaseUrl() {
        return "https://apis-payco.krp.toastoven.net";
    }

    @Override
    public String getFriendsApiPath() {
        return "/payco/friends";
    }

    @Override
    public String getAuthLoginUrl() {
        return "https://id.payco.com/oauth2.0/authorize" +
                "?serviceProviderCode=%1$s" +
                "&response_type=code" +
                "&titleYN=N" +
                "&viewType=mobile_app" +
                "&client_id=%2$s" +
                "&redirect_uri=%3$s" +
                "&termsYN=%4$s" +
                "&smsAuthInfoYn=Y" +
                "&userLocale=%5$s";
    }

    @Override
    public String getAuthJoinUrl() {
        return "https://id.payco.com/oauth2.0/authorize" +
                "?serviceProviderCode=%1$s" +
                "&response_type=code" +
                "&titleYN=N" +
                "&viewType=app_join" +
                "&client_id=%2$s" +
                "&redirect_uri=%3$s" +
                "&termsYN=%4$s" +
                "&smsAuthInfoYn=Y" +
                "&userLocale=%5$s";
    }

    @Override
    public String getAuthFindIdUrl() {
        return "https://id.payco.com/findid.nhn" +
                "?serviceProviderCode=%1$s" +
                "&loginUrl=%2$s" +
                "&smsAuthInfoYn=Y" +
                "&userLocale=%3$s";
    }

    @Override
    public String getAuthFindPasswordUrl() {
        return "https://id.payco.com/findpwd.nhn" +
                "?serviceProviderCode=%1$s" +
                "&loginUrl=%2$s" +
                "&smsAuthInfoYn=Y" +
                "&userLocale=%3$s";
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        return "https://id.payco.com/viewServiceOffer.nhn" +
                "?token=%1$s" +
                "&titleYN=N" +
                "&userLocale=%2$s";
    }

    @Override
    public String getAuthServiceAgreementUrlByFirstParty() {
        return "https://id.payco.com/viewServiceProvision.nhn" +
                "?token=%1$s" +
                "&titleYN=N" +
                "&userLocale=%2$s";
    }

    @Override
    public String getAuthBridgeUrl() {
        return "https://id.payco.com/login.nhn" +
                "?m=bridge" +
                "&access_token=%1$s" +
                "&client_id=%2$s" +
                "&nextURL=%3$s" +
                "&smsAuthInfoYn=Y" +
                "&userLocale=%4$s";
    }
}
