package com.cynovio.android;

import android.content.Context;
import android.util.Log;

import com.cynovio.android.util.Validate;

import java.util.List;

public class CynoVioSdk {
    private static final String TAG = "CynoVioSdk";
    private static boolean initialized = false;
    private static boolean debugMode;

    private CynoVioSdk() {}

    public static String getSdkVersion() {
        return "1.4.0";
    }

    public static Context getApplicationContext() {
        return SdkManager.getInstance().getContext();
    }

    /**
     * Repeated calls only log a warning and return. The flag is set only after SdkManager
     * initialization returns, so a call that throws leaves it false and a later call can retry.
     */
    @Deprecated
    public static synchronized void initialize(Context context) {
        if (initialized == true) {
            CynoVioLog.w(TAG, "It has already been initialized.");
            return;
        }

        Validate.notNull(context, "context cannot be null.");
        SdkManager.getInstance().initialize(context);

        initialized = true;
    }

    public static String getUserId() {
        return SdkManager.getInstance().getUserId();
    }

    public static void setUserId(String userId) {
        SdkManager.getInstance().setUserId(userId);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        // Debug mode lowers the log threshold to DEBUG. Otherwise only WARN and above pass.
        CynoVioLog.setLogLevel(debugMode ? Log.DEBUG : Log.WARN);
        CynoVioSdk.debugMode = debugMode;
    }

    /**
     * This shares the class lock with initialize, so a reader sees the flag only after initialize
     * has finished.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void setOptionalPolicies(List<String> whitelist) {
        SdkManager.getInstance().setOptionalPolicies(whitelist);
    }
}
