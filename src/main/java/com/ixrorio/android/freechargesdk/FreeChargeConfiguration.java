/*
 * Holds the options that one FreeChargeManager.open call passes to the screen: user and game
 * identifiers, flex codes, and the payco, auth, debug and video switches. A Builder collects the
 * values through chained setters, and build copies them into final fields, so a built
 * configuration never changes. Options that are never set stay null or false.
 */
package com.ixrorio.android.freechargesdk;

/**
 * FreeChargeConfiguration class
 *
 */
public class FreeChargeConfiguration {
    private final String userId;
    private final boolean paycoMode;
    private final boolean authFlag;
    private final String neGameNo;
    private final boolean debugMode;
    private final boolean videoMode;
    private final String flexOfferCode;
    private final String flexCode;

    /**
     * Each setter returns the builder itself so calls can be chained. A later call for the same
     * option overwrites the earlier value.
     */
    public static class Builder {
        private String userId;
        private boolean paycoMode;
        private boolean authFlag;
        private String neGameNo;
        private boolean debugMode;
        private boolean videoMode;
        private String flexOfferCode;
        private String flexCode;

        /**
         * Returns a new configuration on each call, so changing the builder after build does not
         * affect configurations already made.
         */
        public FreeChargeConfiguration build() {
            return new FreeChargeConfiguration(this);
        }

        public Builder setAuth_yn(boolean authFlag) {
            this.authFlag = authFlag;

            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;

            return this;
        }

        public Builder setFlexOffercode(String flexOfferCode) {
            this.flexOfferCode = flexOfferCode;

            return this;
        }

        public Builder setFlexcode(String flexCode) {
            this.flexCode = flexCode;

            return this;
        }

        public Builder setNe_game_no(String neGameNo) {
            this.neGameNo = neGameNo;

            return this;
        }

        public Builder setPaycoMode(boolean paycoMode) {
            this.paycoMode = paycoMode;

            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;

            return this;
        }

        public Builder setVideoMode(boolean videoMode) {
            this.videoMode = videoMode;

            return this;
        }
    }

    /**
     * FreeChargeConfiguration
     * @param builder - builder
     */
    public FreeChargeConfiguration(Builder builder) {
        userId = builder.userId;
        paycoMode = builder.paycoMode;
        authFlag = builder.authFlag;
        neGameNo = builder.neGameNo;
        debugMode = builder.debugMode;
        videoMode = builder.videoMode;
        flexOfferCode = builder.flexOfferCode;
        flexCode = builder.flexCode;
    }

    public boolean getAuthFlag() {
        return authFlag;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getFlexOffercode() {
        return flexOfferCode;
    }

    public String getFlexcode() {
        return flexCode;
    }

    public String getNe_game_no() {
        return neGameNo;
    }

    /**
     * Read by FreeChargeActivity.initTabs: when false, no Payco tab is added even if payco_index
     * is in the manifest.
     */
    public boolean getPaycoMode() {
        return paycoMode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Read by FreeChargeActivity.updateVisibility to show or hide the video button.
     */
    public boolean getVideoMode() {
        return videoMode;
    }
}
