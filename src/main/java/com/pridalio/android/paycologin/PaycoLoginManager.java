/*
 * Process-wide entry point that holds one configuration and one PaycoLoginSessionManager, the
 * latter created with the singleton. init must run first: it stores the configuration, initializes
 * PaycoLoginInstance with the given context and sets the initialized flag. login, join, logout and
 * getMemberProfile each check that a configuration is stored, throwing IllegalStateException
 * otherwise, then delegate to the session manager. getAccessToken and onActivityResult delegate
 * without that check.
 */
package com.pridalio.android.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.log.Logger;

public class PaycoLoginManager {
    private static final String TAG = PaycoLoginManager.class.getSimpleName();

    private static final String ERROR_NOT_INIT = "PaycoLoginManager must be init with configuration before using";
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "PaycoLoginManager configuration can not be initialized with null";

    /**
     * Created lazily by the synchronized getInstance, so at most one instance exists.
     */
    private static volatile PaycoLoginManager paycoLoginManager;
    private PaycoLoginManagerConfiguration paycoLoginManagerConfiguration;
    private PaycoLoginSessionManager paycoLoginSessionManager;
    private boolean mIsInitialized = false;

    private PaycoLoginManager() {
        paycoLoginSessionManager = new PaycoLoginSessionManager();
    }

    public static synchronized PaycoLoginManager getInstance() {
        if (paycoLoginManager == null) {
            paycoLoginManager = new PaycoLoginManager();
        }
        return paycoLoginManager;
    }

    public PaycoLoginSessionManager getPaycoLoginSessionManager() {
        return paycoLoginSessionManager;
    }

    public synchronized void init(Context context, PaycoLoginManagerConfiguration config) {
        if(config == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }

        // Only the first configuration is kept; later init calls ignore their config but still
        // re-run PaycoLoginInstance init and set the flag again.
        if (paycoLoginManagerConfiguration == null) {
            paycoLoginManagerConfiguration = config;
        }

        PaycoLoginInstance.getInstance().init(context);

        mIsInitialized = true;
    }

    private void checkConfiguration() {
        if (paycoLoginManagerConfiguration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }

    }

    public PaycoLoginManagerConfiguration getPaycoLoginManagerConfiguration() {
        checkConfiguration();
        return paycoLoginManagerConfiguration;
    }

    public String getAccessToken() {
        return paycoLoginSessionManager.getAccessToken();
    }

    public void login(Activity activity, OnLoginListener loginListener) {
        checkConfiguration();
        paycoLoginSessionManager.login(activity, loginListener);
    }

    public void join(Activity activity, OnLoginListener loginListener) {
        checkConfiguration();
        paycoLoginSessionManager.join(activity, loginListener);
    }

    public void logout(OnLogoutListener onLogoutListener) {
        checkConfiguration();
        paycoLoginSessionManager.logout(onLogoutListener);
    }

    public void getMemberProfile(String accessToken, OnMemberProfileListener listener) {
        checkConfiguration();
        // A null listener makes the call a silent no-op, but only after the configuration check,
        // so a missing init still throws.
        if (listener == null) {
            return;
        }
        // The client id comes from the stored configuration rather than from the caller.
        paycoLoginSessionManager.getMemberProfile(paycoLoginManagerConfiguration.getClientId(), accessToken, listener);
    }

    public synchronized boolean isInitialized() {
        return mIsInitialized;
    }
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Starts as true, so when the session manager throws, the exception is logged and the
        // result is still reported as processed.
        boolean processed = true;
        try {
            processed = paycoLoginSessionManager.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.e(TAG, "PaycoIdManager onActivityResult() error:" + e.getMessage(), e);
        }
        return processed;
    }
}
