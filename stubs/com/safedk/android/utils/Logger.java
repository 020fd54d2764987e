// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger), which the SafeDK instrumentation calls
// before each launch and network call. It writes the line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
