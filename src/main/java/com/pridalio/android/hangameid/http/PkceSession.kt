package com.pridalio.android.hangameid.http

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * The PKCE values of the login that runs: the state that the callback must bring back, the code
 * verifier and its S256 challenge. Empty when no login runs.
 */
class PkceSession private constructor(val state: String?, val codeVerifier: String?, val codeChallenge: String?) {
    companion object {
        private var current = PkceSession(null, null, null)

        @JvmStatic
        fun current() = current

        internal fun start() {
            val verifier = randomString(32)
            val challenge = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
            current = PkceSession(randomString(16), verifier, encode(challenge))
        }

        internal fun clear() {
            current = PkceSession(null, null, null)
        }

        private fun randomString(size: Int) = encode(ByteArray(size).also { SecureRandom().nextBytes(it) })

        private fun encode(bytes: ByteArray) =
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}

/**
 * A login begins a new PKCE session and ends it when its screen returns.
 */
internal object AuthRequestState {
    fun begin() = PkceSession.start()

    fun end() = PkceSession.clear()
}
