/*
 * Supplies fixed host names for the API gateway and the login server to PaycoUrl.
 */
package com.pridalio.android.paycologin.env;

public class RealPaycoUrl extends PaycoUrl {
    @Override
    /*package*/ String getApiGatewayHost() {
        return "apis-paycoid.krp.toastoven.net";
    }

    @Override
    /*package*/ String getPaycoServerHost() {
        return "id.payco.com";
    }
}
