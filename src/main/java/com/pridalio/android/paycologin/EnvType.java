/*
 * Names the server environments; each carries the server-address object it was built with, made
 * once when the enum loads.
 */
package com.pridalio.android.paycologin;

import com.pridalio.android.paycologin.env.AlphaServerUrl;
import com.pridalio.android.paycologin.env.BaseServerUrl;
import com.pridalio.android.paycologin.env.DemoServerUrl;
import com.pridalio.android.paycologin.env.RealServerUrl;

/**
 * The server environment the SDK talks to.
 */
public enum EnvType {
    REAL(new RealServerUrl()),
    ALPHA(new AlphaServerUrl()),
    DEMO(new DemoServerUrl());

    /**
     * Shared by every caller of getServerUrl for that environment.
     */
    private final BaseServerUrl serverUrl;

    EnvType(BaseServerUrl serverUrl) {
        this.serverUrl = serverUrl;
    }

    public BaseServerUrl getServerUrl() {
        return serverUrl;
    }
}
