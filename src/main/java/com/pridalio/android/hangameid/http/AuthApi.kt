/*
 * Sends form posts to the ID server's API and turns each HTTP answer into a JSON result or an
 * IxrorioIDException. loginWithSns and loginWithCode only name their values and pass them to
 * request, which looks up the address by API name in the saved address list, adds the configured
 * clientId, posts on an AsyncRunner thread and calls back exactly once.
 */
package com.pridalio.android.hangameid.http

import android.content.Context
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.IxrorioIDException
import com.pridalio.android.hangameid.TokenType
import com.pridalio.android.hangameid.auth.AuthErrors
import com.pridalio.android.hangameid.util.AsyncRunner
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Calls of the ID server's API. Each posts its values as a form and answers on the AsyncRunner thread
 * with the JSON answer or the failure.
 */
internal object AuthApi {
    fun loginWithSns(
        context: Context, snsCode: String, snsClientId: String, snsToken: String, domain: String?,
        tokenType: TokenType, callback: (JSONObject?, IxrorioIDException?) -> Unit
    ) {
        // A null domain is left out of the form rather than sent empty, since request drops null
        // values.
        val params = mapOf(
            "snsCode" to snsCode, "snsClientId" to snsClientId, "snsToken" to snsToken,
            "domain" to domain, "tokenType" to tokenType.name
        )
        request(context, "loginWithSns", params, callback)
    }

    fun loginWithCode(
        context: Context, snsCode: String, snsAuthCode: String, redirectUri: String?,
        callback: (JSONObject?, IxrorioIDException?) -> Unit
    ) {
        // Without a redirectUri only snsCode and code are posted, plus clientId.
        val params = mapOf("snsCode" to snsCode, "code" to snsAuthCode, "redirectUri" to redirectUri)
        request(context, "loginWithCode", params, callback)
    }

    /**
     * A 401 answer fails with UnauthorizedFailure, another error answer with ServerFailure and the code it
     * names, an unreadable answer with ResponseFailure (301), no connection with NetworkFailure.
     */
    fun request(
        context: Context, apiName: String, params: Map<String, String?>,
        callback: (JSONObject?, IxrorioIDException?) -> Unit
    ) {
        AsyncRunner.launch {
            try {
                // The API name doubles as the key into the address list that ApiUrlFetcher saved.
                val connection = URL(ApiUrl.getUrl(context, apiName)).openConnection() as HttpURLConnection
                // clientId is added last, so it overrides any clientId in params; null values are
                // dropped and only values are URL-encoded. Example: {snsCode=g, domain=null} with
                // clientId c gives "snsCode=g&clientId=c".
                val form = (params + ("clientId" to IxrorioID.getConfiguration()?.clientId))
                    .filterValues { it != null }
                    .map { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }
                    .joinToString("&")
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // Closing the stream through use finishes the request body before the status is
                // read.
                connection.outputStream.use { it.write(form.toByteArray()) }
                val status = connection.responseCode
                // Statuses 400 and above are read from errorStream, which can be null; the body is
                // then "".
                val stream = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
                when {
                    // 401 is tested before the general 400+ branch, else it would become a
                    // ServerFailure.
                    status == HttpURLConnection.HTTP_UNAUTHORIZED -> callback(null, AuthErrors.UnauthorizedFailure(body))
                    status >= HttpURLConnection.HTTP_BAD_REQUEST -> {
                        // A body that is not JSON leaves code and message at their fallbacks: a
                        // 500 with body "oops" gives ServerFailure(500, "oops").
                        val answer = try { JSONObject(body) } catch (e: JSONException) { JSONObject() }
                        callback(null, AuthErrors.ServerFailure(answer.optInt("code", status), answer.optString("message", body)))
                    }
                    else -> callback(JSONObject(body), null)
                }
            } catch (e: JSONException) {
                // Reached when a success body is not JSON.
                callback(null, AuthErrors.ResponseFailure(IxrorioIDError.AUTH_JSON_PARSING_ERROR, e.message))
            } catch (e: IOException) {
                // Covers failures to connect, write or read.
                callback(null, AuthErrors.NetworkFailure(e))
            }
        }
    }
}
