package com.pridalio.android.paycologin.auth;

import android.content.Context;

import com.pridalio.android.paycologin.PaycoLoginManager;

/**
 * Holds what the SDK keeps from PaycoLoginManager.init: the application context and the debug
 * setting of the configuration that init has just stored.
 */
public class PaycoLoginInstance {
    private static final PaycoLoginInstance instance = new PaycoLoginInstance();

    private Context mContext;
    private boolean mDebug;

    public static PaycoLoginInstance getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDebug = PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration().isDebug();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mDebug;
    }
}
