package com.pridalio.android.paycologin;

import java.util.Hashtable;

/**
 * What the token answer holds besides the access token, such as servicePromotionReceiveYn.
 */
public class PaycoLoginExtraResult {
    private final Hashtable<String, String> extraInfo;

    public PaycoLoginExtraResult(Hashtable<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Hashtable<String, String> getExtraInfo() {
        return extraInfo;
    }
}
