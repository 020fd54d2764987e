package com.pridalio.android.hangameid;

import com.pridalio.android.hangameid.util.Validate;

/**
 * 구글 인증 코드를 이용하는 로그인 방식의 로그인 정보를 담고 있는 객체
 */
public class GoogleCodeLoginParams implements SnsLoginParams {
    /**
     * 구글 SDK에서 획득한 AuthCode
     */
    private final String authCode;
    /**
     * Sns 구분자
     */
    private final String snsCode;
    /**
     * 구글 SDK에서 요청한 인증 코드의 Redirect URL
     */
    private final String redirectUri;

    /**
     * 구글 OAuth 인증 코드 값. (필수)
     *
     * @return authCode
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * 요청 당시 redirect_uri 값을 반환한다. (구글 서버에 요청시 사용했던 당시의 redirect_uri)
     *
     * @return 요청시 사용한 redirect_uri
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public String getSnsCode() {
        return snsCode;
    }

    /**
     * Private, so instances come only from Builder.build(). The fields are final and never change
     * afterwards.
     */
    private GoogleCodeLoginParams(final String snsCode, final String authCode,
                                  final String redirectUri) {
        this.snsCode = snsCode;
        this.authCode = authCode;
        this.redirectUri = redirectUri;
    }

    /**
     * {@link GoogleCodeLoginParams}를 생성할 때 사용하는 빌더 클래스
     */
    public static class Builder {

        /**
         * Each field starts as null and each setter overwrites it, so the last call wins.
         */
        private String snsCode;
        private String authCode;
        private String redirectUri;

        /**
         * 설정된 값을 바탕으로 {@link GoogleCodeLoginParams}를 생성한다.
         */
        public GoogleCodeLoginParams build() {
            // Only snsCode and authCode are checked. redirectUri is optional and reaches the
            // constructor as null when never set, so callers of getRedirectUri() must handle null.
            Validate.notNull(snsCode, "Sns code cannot be null.");
            Validate.notNull(authCode, "Sns Oauth code cannot be null.");
            return new GoogleCodeLoginParams(snsCode, authCode, redirectUri);
        }

        /**
         * 구글 OAuth 인증 코드 값을 설정한다. (필수)
         *
         * @param authCode 구글 OAuth 인증 코드 값
         */
        public Builder authCode(final String authCode) {
            this.authCode = authCode;
            return this;
        }

        /**
         * 구글 OAuth 인증 요청시 사용했던 redirect_uri 값을 설정한다. (구글 요청 Redirect URI)
         *
         * @param redirectUri 구글 SDK 가 사용하는 값
         */
        public Builder redirectUri(final String redirectUri) {
            // OAuth 2.0 code exchange expects the same redirect_uri as the request that issued the
            // code, so pass that value unchanged.
            this.redirectUri = redirectUri;
            return this;
        }

        /**
         * Sns 구분자를 설정한다. (필수)
         *
         * @param snsCode Sns 구분자
         */
        public Builder snsCode(final String snsCode) {
            this.snsCode = snsCode;
            return this;
        }
    }
}
