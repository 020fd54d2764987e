package com.pridalio.android.hangameid;

/**
 * Login values of an SNS, as the login-params builders make them.
 */
public interface SnsLoginParams {
    String getSnsCode();
}
