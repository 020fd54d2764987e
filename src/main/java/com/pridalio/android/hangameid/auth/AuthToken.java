package com.pridalio.android.hangameid.auth;

import android.text.TextUtils;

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

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("AuthToken [loginID : ").append(loginID);
        // The label tells the two token kinds apart. The token is printed in full. snsCode is left
        // out when null or empty, as in "AuthToken [loginID : id, ixrorioToken : tok]".
        if (isSimpleToken) {
            sb.append(", simpleToken : ");
        } else {
            sb.append(", ixrorioToken : ");
        }
        sb.append(accessToken);
        if (!TextUtils.isEmpty(snsCode)) {
            sb.append(", snsCode : ").append(snsCode);
        }
        sb.append("]");

        return sb.toString();
    }
}
