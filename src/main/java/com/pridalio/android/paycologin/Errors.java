package com.pridalio.android.paycologin;

/**
 * The failures the SDK reports itself. Server failures carry the server's own code instead.
 */
public final class Errors {
    public static final PaycoLoginError ERROR_NETWORK = new PaycoLoginError(1001,
            "The Payco server could not be reached.", "Please check the network connection and try again.");
    public static final PaycoLoginError ERROR_AUTHORIZATION = new PaycoLoginError(1002,
            "The login page gave no authorization code.", "Login failed. Please try again.");
}
