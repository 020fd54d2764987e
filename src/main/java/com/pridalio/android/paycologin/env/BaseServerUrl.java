package com.pridalio.android.paycologin.env;

/**
 * One environment's endpoints. The templates fill positional %n$s slots (see RealServerUrl).
 */
public interface BaseServerUrl {
    String getAuthApiUrl();

    String getMemberApiUrl();

    String getApiBaseUrl();

    String getFriendsApiPath();

    String getAuthLoginUrl();

    String getAuthJoinUrl();

    String getAuthFindIdUrl();

    String getAuthFindPasswordUrl();

    String getAuthServiceAgreementUrl();

    String getAuthServiceAgreementUrlByFirstParty();

    String getAuthBridgeUrl();
}
