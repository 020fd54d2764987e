package com.pridalio.android.hangameid;

import com.pridalio.android.hangameid.util.Validate;

/**
 * 구글 토큰을 이용하는 로그인 방식의 로그인 정보를 담고 있는 객체
 */
public class GoogleTokenLoginParams implements SnsLoginParams {
    /**
     * 계정 연동을 위한 구글 클라이언트 ID
     */
    private final String clientId;
    /**
     * 구글 로그인 엑세스 토큰
     */
    private final String token;
    /**
     * Sns 구분자
     */
    private final String snsCode;

    /**
     * 구글 클라이언트ID 를 반환한다.
     *
     * @return Google clientID
     */
    public String getClientID() {
        return clientId;
    }

    @Override
    public String getSnsCode() {
        return snsCode;
    }

    /**
     * 구글 엑세스 토큰을 반환한다.
     *
     * @return 구글 엑세스 토큰
     */
    public String getToken() {
        return token;
    }

    /**
     * Private, so instances come only from Builder.build(). The fields are final and never change
     * afterwards.
     */
    private GoogleTokenLoginParams(final String snsCode, final String clientId,
                                   final String token) {
        this.snsCode = snsCode;
        this.clientId = clientId;
        this.token = token;
    }

    /**
     * {@link GoogleTokenLoginParams}를 생성할 때 사용하는 빌더 클래스
     */
    public static class Builder {

        /**
         * Each field starts as null and each setter overwrites it, so the last call wins and
         * passing null clears it again.
         */
        private String snsCode;
        private String clientId;
        private String token;

        /**
         * 설정된 값을 바탕으로 {@link GoogleTokenLoginParams}를 생성한다.
         */
        public GoogleTokenLoginParams build() {
            // All three values are required. Each goes to Validate.notNull with its own message before
            // the constructor runs. The messages name only null, so an empty string is not tested
            // here.
            Validate.notNull(snsCode, "Sns code cannot be null.");
            Validate.notNull(clientId, "Sns client ID cannot be null.");
            Validate.notNull(token, "Sns token cannot be null.");
            return new GoogleTokenLoginParams(snsCode, clientId, token);
        }

        /**
         * Google clientId 를 설정한다. (필수)
         *
         * @param clientId 구글 클라이언트ID
         */
        public Builder clientID(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Sns 구분자를 설정한다. (필수)
         *
         * @param snsCode Sns 구분자
         */
        public Builder snsCode(String snsCode) {
            this.snsCode = snsCode;
            return this;
        }

        /**
         * 구글 엑세스 토큰을 설정한다. (필수)
         *
         * @param token 구글 엑세스 토큰값
         */
        public Builder token(String token) {
            this.token = token;
            return this;
        }
    }
}
