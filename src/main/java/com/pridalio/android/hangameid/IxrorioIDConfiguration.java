package com.pridalio.android.hangameid;

import android.text.TextUtils;

/**
 * Ixrorio ID SDK를 초기화하기 위한 클래스
 */
public class IxrorioIDConfiguration {
    /**
     * Tag used when logging missing required settings in the constructor.
     */
    private static final String TAG = "IxrorioIDConfiguration";

    private ServerType mServerType;
    private LocaleType mLocaleType;
    private boolean mDebugMode;

    private String mClientId;
    private String mServiceName;
    private String mSvcId;
    private String mSmsHash;

    /**
     * 클라이언트 아이디를 반환한다.
     *
     * @return 클라이언트 아이디
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * SDK 서비스 국가 설정을 반환한다.
     *
     * @return {@link LocaleType}
     */
    public LocaleType getLocaleType() {
        return mLocaleType;
    }

    /**
     * SDK 가 바라보는 하게임 ID 서버타입을 반환한다.
     *
     * @return {@link ServerType}
     */
    public ServerType getServerType() {
        return mServerType;
    }

    /**
     * 서비스 이름을 반환한다.
     *
     * @return 서비스 이름
     */
    public String getServiceName() {
        return mServiceName;
    }

    /**
     * 내부 로그 노출 설정을 반환한다.
     *
     * @return 내부 로그 노출 여부
     */
    public boolean getShowDebugLog() {
        return mDebugMode;
    }

    /**
     * SMS 토큰 해시
     *
     * @return smsHash
     */
    @Deprecated
    public String getSmsHash() {
        return mSmsHash;
    }

    /**
     * 서비스 구분자를 반환한다.
     *
     * @return serviceId
     */
    public String getSvcId() {
        return mSvcId;
    }

    /**
     * 외부에서 {@link IxrorioIDConfiguration} 의 생성자를 호출할 수 없다.
     *
     * @param builder 설정값을 담고 있는 빌더
     */
    private IxrorioIDConfiguration(Builder builder) {
        // Values are copied once here. Later calls on the same Builder do not change a
        // configuration that was already built.
        mLocaleType = builder.mLocaleType;
        mServerType = builder.mServerType;
        mClientId = builder.mClientId;
        mDebugMode = builder.mShowDebugLog;
        mServiceName = builder.mServiceName;
        mSvcId = builder.mSvcId;
        // Still copied even though both the getter and the setter are deprecated.
        mSmsHash = builder.mSmsHash;

        // TextUtils.isEmpty treats null and "" alike. A missing client ID or service name does not
        // stop construction here. Both checks always run, and the empty value is kept as given.
        if (TextUtils.isEmpty(mClientId)) {
            com.pridalio.android.hangameid.auth.IxrorioLogger.warn(TAG, "ClientID is empty. Call IxrorioIDConfiguration.Builder().setClientId()");
        }

        if (TextUtils.isEmpty(mServiceName)) {
            com.pridalio.android.hangameid.auth.IxrorioLogger.warn(TAG, "ServiceName is empty. Call IxrorioIDConfiguration.Builder().setServiceName()");
        }
    }

    /**
     * 하게임 ID SDK 초기화에 필요한 설정값을 세팅하기 위한 빌더
     */
    public static class Builder {
        /**
         * Locale and server type start from values in ConfigurationDefaults, so build() works without calling their
         * setters. Passing null to a setter replaces the default with null.
         */
        private LocaleType mLocaleType = ConfigurationDefaults.LOCALE_TYPE;
        private ServerType mServerType = ConfigurationDefaults.SERVER_TYPE;
        private boolean mShowDebugLog = false;

        /**
         * String settings start as "" rather than null, so the getters return "" unless a setter
         * was given null.
         */
        private String mClientId = "";
        private String mServiceName = "";

        private String mSvcId = "";
        private String mSmsHash = "";

        /**
         * 설정된 값을 바탕으로 {@link IxrorioIDConfiguration}를 생성한다.
         * @return {@link IxrorioIDConfiguration}
         */
        public IxrorioIDConfiguration build() {
            // Nothing is validated before the constructor. Each call creates a new configuration,
            // so one Builder can produce several instances.
            return new IxrorioIDConfiguration(this);
        }

        /**
         * 클라이언트 아이디를 세팅한다.
         * <p>
         * IxrorioID SDK를 사용하기 위해 발급받은 문자열을 설정한다.
         * </p>
         *
         * @param clientId 클라이언트 아이디
         * @return {@link IxrorioIDConfiguration.Builder}
         */
        public Builder setClientId(String clientId) {
            this.mClientId = clientId;
            return this;
        }

        /**
         * SDK에서 사용하는 서비스 국가를 설정한다.
         * <p>
         * 설정하지 않을 경우 기본값이 사용된다.
         * </p>
         *
         * @param localeType {@link LocaleType} 중 하나
         * @return {@link IxrorioIDConfiguration.Builder}
         * @see LocaleType
         */
        public Builder setLocaleType(LocaleType localeType) {
            this.mLocaleType = localeType;
            return this;
        }

        /**
         * SDK 가 바라보는 하게임 ID 서버타입을 설정한다.
         * <p>
         * 설정하지 않을 경우 기본값이 사용된다.
         * </p>
         *
         * @param serverType {@link ServerType} 중 하나
         * @return {@link IxrorioIDConfiguration.Builder}
         * @see ServerType
         */
        public Builder setServerType(ServerType serverType) {
            this.mServerType = serverType;
            return this;
        }

        /**
         * 서비스 이름을 설정한다.
         * <p>
         * 발급받은 문자열을 설정한다.
         * </p>
         *
         * @param serviceName 서비스 이름
         * @return {@link IxrorioIDConfiguration.Builder}
         */
        public Builder setServiceName(String serviceName) {
            this.mServiceName = serviceName;
            return this;
        }

        /**
         * 내부 로그 노출 설정을 한다.
         * <p>
         * 설정하지 않는다면 기본값은 {@code false}이다. (디버깅용 로그 노출 플래그)
         * </p>
         *
         * @param showDebugLog 내부 로그 노출 여부
         * @return {@link IxrorioIDConfiguration.Builder}
         */
        public Builder setShowDebugLog(boolean showDebugLog) {
            this.mShowDebugLog = showDebugLog;
            return this;
        }

        /**
         * SMS 토큰 해시를 설정한다.
         *
         * @param smsHash SMS 토큰 해시
         * @return {@link IxrorioIDConfiguration.Builder}
         * @deprecated 미사용
         */
        @Deprecated
        public Builder setSmsHash(String smsHash) {
            this.mSmsHash = smsHash;
            return this;
        }

        /**
         * 서비스에서 사용할 서비스 구분자를 설정한다.
         *
         * @param svcId 서비스 구분자
         * @return {@link IxrorioIDConfiguration.Builder}
         */
        public Builder setSvcId(String svcId) {
            this.mSvcId = svcId;
            return this;
        }
    }
}
