package com.pridalio.android.hangameid.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's preferences. With sdkOwn they lie in the SDK's own file, else in the app's default file.
 */
object PreferenceUtils {
    private const val SDK_PREFERENCES = "com.pridalio.android.ixrorio.easylogin"

    private fun preferences(context: Context, sdkOwn: Boolean): SharedPreferences =
        context.getSharedPreferences(if (sdkOwn) SDK_PREFERENCES else context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, defaultValue: String?, sdkOwn: Boolean): String? =
        preferences(context, sdkOwn).getString(key, defaultValue)

    fun putString(context: Context, key: String, value: String?, sdkOwn: Boolean) {
        preferences(context, sdkOwn).edit().putString(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        preferences(context, true).edit().remove(key).apply()
    }
}

/** The name under which WebLoginFragment reaches the SDK's preferences. */
typealias PreferenceHelper = PreferenceUtils
