package com.pridalio.android.paycologin.log;

import android.util.Log;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

/**
 * The SDK's log. Debug lines show only when the configuration asks for them; errors always do.
 */
public class Logger {
    public static void d(String tag, String message) {
        if (PaycoLoginInstance.getInstance().isDebug()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
