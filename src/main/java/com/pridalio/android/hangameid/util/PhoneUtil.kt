package com.pridalio.android.hangameid.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import java.security.MessageDigest

object PhoneUtil {
    /** The permission that reading the phone's own number needs. */
    fun getPhoneNumberPermission(context: Context): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Manifest.permission.READ_PHONE_NUMBERS else Manifest.permission.READ_PHONE_STATE

    fun hasPhonePermission(context: Context, permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for the permissions not granted yet; false when all are granted already. */
    fun requestPermission(fragment: Fragment, requestCode: Int, permissions: Array<String>): Boolean {
        val missing = permissions.filter { !hasPhonePermission(fragment.requireContext(), it) }
        if (missing.isEmpty()) {
            return false
        }
        fragment.requestPermissions(missing.toTypedArray(), requestCode)
        return true
    }
}

/**
 * The phone number goes to the login page only as the hex SHA-256 of the app's SMS hash and the number.
 */
object PhoneNumberHelper {
    fun hashPhoneNumber(phoneNumber: String, smsHash: String): String {
        if (phoneNumber.isEmpty()) {
            return ""
        }
        val digest = MessageDigest.getInstance("SHA-256").digest((smsHash + phoneNumber).toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun appendPhoneNumber(uri: Uri, hashedPhoneNumber: String): String =
        uri.buildUpon().appendQueryParameter("phoneNumber", hashedPhoneNumber).build().toString()
}
