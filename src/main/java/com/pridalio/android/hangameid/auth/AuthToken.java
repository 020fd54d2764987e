package com.pridalio.android.hangameid.auth;

import android.text.TextUtils;

import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;

import org.json.JSONObject;

/**
 * AuthToken 정보
 */
public class AuthToken {
    /**
     * simple token 여부
     */
    public boolean isSimpleToken = false;

    /**
     * 하게임 ID
     */
    public String loginID;

    /**
     * SNS 구분자
     */
    public String snsCode;

    /**
     * AccessToken
     */
    public String accessToken;

    /**
     * Authorization code of the login view, redeemed with its PKCE code verifier
     */
    public String code;
    public String codeVerifier;

    public AuthToken() {
    }

    public AuthToken(String code, String codeVerifier, String snsCode) {
        this.code = code;
        this.codeVerifier = codeVerifier;
        this.snsCode = snsCode;
    }

    /**
     * Reads a token answer of the ID server (loginId, accessToken). One without them fails with
     * {@link IxrorioIDError#AUTH_JSON_PARSING_ERROR}.
     */
    public static AuthToken fromResponse(String snsCode, JSONObject response) throws IxrorioIDException {
        AuthToken token = new AuthToken();
        token.loginID = response.optString("loginId");
        token.accessToken = response.optString("accessToken");
        token.snsCode = snsCode;
        if (TextUtils.isEmpty(token.loginID) || TextUtils.isEmpty(token.accessToken)) {
            throw IxrorioIDError.newErrorWithAppendMessage(AuthToken.class.getName(),
                    IxrorioIDError.AUTH_JSON_PARSING_ERROR, response.toString(), null);
        }
        return token;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("AuthToken [loginID : ").append(loginID);
        // The label tells the two token kinds apart. The token itself is masked, so logs never hold
        // it. snsCode is left out when null or empty, as in "AuthToken [loginID : id, ixrorioToken : ***]".
        if (isSimpleToken) {
            sb.append(", simpleToken : ");
        } else {
            sb.append(", ixrorioToken : ");
        }
        sb.append(accessToken == null ? null : "***");
        if (!TextUtils.isEmpty(snsCode)) {
            sb.append(", snsCode : ").append(snsCode);
        }
        sb.append("]");

        return sb.toString();
    }
}
