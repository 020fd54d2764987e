package com.pridalio.android.gamebase.auth.google.version

/**
 * Google Auth SDK Version.
 */
internal object GoogleSdkVersion {
    /**
     * Google Auth SDK Version.
     *
     *
     * Internal use only.
     */
    const val VERSION: String = "2.80.1"
}
