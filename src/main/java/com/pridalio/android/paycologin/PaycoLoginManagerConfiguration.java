/*
 * Settings are gathered in a Builder whose setters each store one value and return the builder for
 * chaining; build copies the six values into a new instance with final fields. build checks
 * nothing: new Builder().setClientId("c").build() gives clientId "c", envType REAL, debug false
 * and null for the other strings.
 */
package com.pridalio.android.paycologin;

/**
 * The settings PaycoLoginManager is initialized with. The environment defaults to REAL.
 */
public class PaycoLoginManagerConfiguration {
    private final String serviceProviderCode;
    private final String clientId;
    private final String clientSecret;
    private final String appName;
    private final EnvType envType;
    private final boolean debug;

    /**
     * Private, so an instance can be made only through Builder.build.
     */
    private PaycoLoginManagerConfiguration(Builder builder) {
        serviceProviderCode = builder.serviceProviderCode;
        clientId = builder.clientId;
        clientSecret = builder.clientSecret;
        appName = builder.appName;
        envType = builder.envType;
        debug = builder.debug;
    }

    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAppName() {
        return appName;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String serviceProviderCode;
        private String clientId;
        private String clientSecret;
        private String appName;
        /**
         * Stays REAL unless setEnvType is called; setEnvType(null) stores null.
         */
        private EnvType envType = EnvType.REAL;
        /**
         * False unless setDebug(true); PaycoLoginInstance.init copies it when the SDK starts.
         */
        private boolean debug;

        public Builder setServiceProviderCode(String serviceProviderCode) {
            this.serviceProviderCode = serviceProviderCode;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            this.envType = envType;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call makes a new configuration, so later setter calls on the builder do not change
         * one that was already built.
         */
        public PaycoLoginManagerConfiguration build() {
            return new PaycoLoginManagerConfiguration(this);
        }
    }
}
