package com.pridalio.android.gamebase.auth.google.version

/**
 * Google Auth Adapter Version.
 */
object GoogleAdapterVersion {
    /**
     * Google Auth Adapter Version.
     */
    internal const val VERSION: String = "2.80.1"
}
