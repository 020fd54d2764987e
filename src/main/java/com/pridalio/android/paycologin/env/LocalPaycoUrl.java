package com.pridalio.android.paycologin.env;

/**
 * This machine: the Payco server stand-in that answers on 127.0.0.1 over plain HTTP.
 */
public class LocalPaycoUrl extends PaycoUrl {
    public static final String HOST = "127.0.0.1:18461";

    @Override
    /*package*/ String getApiGatewayHost() {
        return HOST;
    }

    @Override
    /*package*/ String getPaycoServerHost() {
        return HOST;
    }

    @Override
    /*package*/ String getScheme() {
        return "http://";
    }
}
