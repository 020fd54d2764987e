package com.pridalio.android.hangameid.auth

/**
 * Request codes of the screens that AuthManager opens for a result.
 */
internal enum class AuthRequestCode(val code: Int) {
    LOGIN(10001),
    SNS_LOGIN(10002),
    IDENTITY_VERIFICATION(10003),
    WITHDRAW(10004),
    LOGOUT(10005)
}
