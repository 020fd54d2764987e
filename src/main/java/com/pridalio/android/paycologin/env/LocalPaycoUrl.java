package com.pridalio.android.paycologin.env;

/**
 * A server that the app's manifest meta-data {@link #META_DATA_HOST} names (host:port, plain HTTP),
 * such as the Payco server stand-in on this machine: where it is set, every env type talks to it.
 */
public class LocalPaycoUrl extends PaycoUrl {
    public static final String META_DATA_HOST = "com.pridalio.android.paycologin.SERVER_HOST";

    private final String host;

    public LocalPaycoUrl(String host) {
        this.host = host;
    }

    @Override
    /*package*/ String getApiGatewayHost() {
        return host;
    }

    @Override
    /*package*/ String getPaycoServerHost() {
        return host;
    }

    @Override
    /*package*/ String getScheme() {
        return "http://";
    }
}
