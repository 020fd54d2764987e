package com.pridalio.android.hangameid.api

import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.auth.AuthErrors
import com.pridalio.android.hangameid.exception.InvalidTokenException
import org.json.JSONArray

/**
 * The older calls of the ID server's API that the logout screen makes, over the same requests as IxrorioID's.
 * Answers come on the main thread: the server's answer as a one-item array, or the failure; a token that
 * the server refuses fails with InvalidTokenException.
 */
object AuthApi {
    interface ApiCallback<T> {
        fun onSuccess(resultValue: T)

        fun onError(e: Exception)
    }

    @JvmStatic
    fun requestLogout(clientId: String?, accessToken: String?, callback: ApiCallback<JSONArray>) {
        request("logout", mapOf("clientId" to clientId, "accessToken" to accessToken), callback)
    }

    @JvmStatic
    fun requestLogoutSimpleToken(simpleToken: String?, callback: ApiCallback<JSONArray>) {
        request("logoutSimpleToken", mapOf("simpleToken" to simpleToken), callback)
    }

    private fun request(apiName: String, params: Map<String, String?>, callback: ApiCallback<JSONArray>) {
        IxrorioID.request(apiName, params) { response, exception ->
            when {
                response != null -> callback.onSuccess(JSONArray().put(response))
                exception is AuthErrors.UnauthorizedFailure || exception is AuthErrors.ServerFailure &&
                    (exception.code == IxrorioIDError.AUTH_INVALID_SIMPLE_TOKEN || exception.code == IxrorioIDError.AUTH_NOT_EXIST_SERVICE_TOKEN) ->
                    callback.onError(InvalidTokenException(exception))
                else -> callback.onError(exception!!)
            }
        }
    }
}
