package com.pridalio.android.paycologin;

/**
 * The outcome of login or join, on the main thread.
 */
public interface OnLoginListener {
    void onLogin(PaycoLoginExtraResult result);

    void onFail(PaycoLoginError error);

    void onCancel();
}
