/*
 * Flattens the three values into a Parcel so they can travel in an Intent, and the CREATOR
 * companion rebuilds them from it.
 */
package com.pridalio.android.hangameid.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * The identity verification page's answer, handed back in the login screen's result.
 */
class AuthVerificationResponse(val token: String?, val resultCode: Int, val resultMessage: String?) : Parcelable {
    /**
     * createFromParcel reads the token, then the code, then the message, in the order written
     * here. Changing one order without the other swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeInt(resultCode)
        dest.writeString(resultMessage)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AuthVerificationResponse> {
        override fun createFromParcel(source: Parcel) =
            AuthVerificationResponse(source.readString(), source.readInt(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<AuthVerificationResponse>(size)
    }
}
