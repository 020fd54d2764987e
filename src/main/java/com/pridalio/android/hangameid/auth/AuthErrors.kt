package com.pridalio.android.hangameid.auth

import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.IxrorioIDException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException

/**
 * The failures of the login screens and of the ID server's API. AuthManager turns each into a screen
 * result code.
 */
object AuthErrors {
    private const val DOMAIN = "com.pridalio.android.hangameid.http"

    sealed class AuthFailure(domain: String, code: Int, message: String?, cause: Throwable?) :
        IxrorioIDException(domain, code, message, cause)

    /** The server could not be reached: 203 for a malformed address, 201 for a failed connection, else 202. */
    class NetworkFailure(cause: Throwable?) : AuthFailure(
        DOMAIN,
        when (cause) {
            is MalformedURLException -> IxrorioIDError.NETWORK_MALFORMED_URL
            is IOException -> IxrorioIDError.NETWORK_CONNECTION_FAILED
            else -> IxrorioIDError.NETWORK_HTTP_ERROR
        },
        cause?.toString(), cause
    )

    class UnauthorizedFailure(message: String?) : AuthFailure(DOMAIN, HttpURLConnection.HTTP_UNAUTHORIZED, message, null)

    class ApiUrlFetchFailure(cause: Throwable?) :
        AuthFailure(DOMAIN, IxrorioIDError.FAILED_REQUEST_URLS, "Failed to fetch the API URLs: $cause", cause)

    /** The server answered with an error code. */
    class ServerFailure(code: Int, message: String?) : AuthFailure(DOMAIN, code, message, null)

    /** The server's answer could not be read. */
    class ResponseFailure(code: Int, message: String?) : AuthFailure(DOMAIN, code, message, null)

    /** A login screen ended with an error code of its own. */
    open class ProcessFailure(domain: String, code: Int, message: String?) : AuthFailure(domain, code, message, null)
}

/** The older name of the API failures, as WebLoginFragment names them. */
typealias IxrorioAPIException = AuthErrors.AuthFailure

class AuthClientException(domain: String, code: Int, message: String) : AuthErrors.ProcessFailure(domain, code, message)

class AuthNetworkException(domain: String, code: Int, message: String) : AuthErrors.ProcessFailure(domain, code, message)

class AuthWebViewException(domain: String, code: Int, message: String) : AuthErrors.ProcessFailure(domain, code, message)

class AuthUnknownException(domain: String, code: Int, message: String) : AuthErrors.ProcessFailure(domain, code, message)
