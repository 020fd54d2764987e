package com.pridalio.android.hangameid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.pridalio.android.hangameid.account.AccountHelper
import com.pridalio.android.hangameid.auth.AuthManager
import com.pridalio.android.hangameid.auth.AuthRequestCode
import com.pridalio.android.hangameid.auth.AuthToken
import com.pridalio.android.hangameid.auth.LogoutActivity
import com.pridalio.android.hangameid.http.AuthApi
import com.pridalio.android.hangameid.util.PreferenceUtils
import org.json.JSONObject

/**
 * The ID SDK: init, the login view, silent login, token refresh and logout. The signed-in token and the
 * last SNS code lie in AuthManager's preferences. Results come on the main thread.
 */
object IxrorioID {
    private const val DOMAIN = "com.pridalio.android.hangameid.IxrorioID"
    private const val VERSION = "1.0.0"
    private const val PREF_KEY_CONFIGURATION = "com.pridalio.android.ixrorio.easylogin.configuration"

    private var configuration: IxrorioIDConfiguration? = null
    private lateinit var applicationContext: Context

    @JvmStatic
    fun init(context: Context, configuration: IxrorioIDConfiguration) {
        applicationContext = context.applicationContext
        AuthManager.attachContext(applicationContext)
        AccountHelper.init(applicationContext, configuration.showDebugLog)
        this.configuration = configuration
        AuthManager.resetApiUrl(applicationContext)
        // Kept for the account manager, which can open the SDK's screens before the game has run.
        val saved = JSONObject()
            .put("clientId", configuration.clientId)
            .put("serviceName", configuration.serviceName)
            .put("svcId", configuration.svcId)
            .put("serverType", configuration.serverType?.name)
            .put("showDebugLog", configuration.showDebugLog)
        PreferenceUtils.putString(applicationContext, PREF_KEY_CONFIGURATION, saved.toString(), true)
    }

    /** Inits the SDK with the configuration of its last init, if there was one. */
    @JvmStatic
    fun initFromAccountManager(activity: Activity) {
        val saved = PreferenceUtils.getString(activity, PREF_KEY_CONFIGURATION, null, true) ?: return
        val json = JSONObject(saved)
        val builder = IxrorioIDConfiguration.Builder()
            .setClientId(json.optString("clientId"))
            .setServiceName(json.optString("serviceName"))
            .setSvcId(json.optString("svcId"))
            .setShowDebugLog(json.optBoolean("showDebugLog"))
        if (json.has("serverType")) {
            builder.setServerType(ServerType.valueOf(json.getString("serverType")))
        }
        init(activity, builder.build())
    }

    @JvmStatic
    fun isInitialized() = configuration != null

    @JvmStatic
    fun isShowEnabledLog() = configuration?.showDebugLog == true

    @JvmStatic
    fun getConfiguration() = configuration

    @JvmStatic
    fun getServerType(): ServerType = configuration?.serverType ?: ConfigurationDefaults.SERVER_TYPE

    @JvmStatic
    fun getVersion() = VERSION

    /** Null, or code -1 (SUCCESS), is a success. */
    @JvmStatic
    fun isSuccess(exception: IxrorioIDException?) = exception == null || exception.code == IxrorioIDError.SUCCESS

    @JvmStatic
    fun getAuthToken(): AuthToken? = AuthManager.getAuthToken()

    @JvmStatic
    fun hasAuthToken() = getAuthToken() != null

    /** The caller's onActivityResult hands the results of the SDK's screens on here. */
    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        AuthManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens the login view. Its authorization code is then redeemed with the PKCE code verifier for the
     * signed-in token. For SIMPLE_ACCOUNT (the account manager's Add account) the view is the WebView, and
     * the signed-in ID is then kept on this device with the server's simple token.
     */
    @JvmStatic
    @JvmOverloads
    fun openLoginView(
        activity: Activity, callback: IxrorioIDDataCallback<AuthToken>?,
        authActionType: AuthActionType = AuthActionType.WEBVIEW_LOGIN
    ) {
        val redeem = IxrorioIDDataCallback<AuthToken> { token, exception ->
            if (!isSuccess(exception) || token?.code == null) {
                callback?.onCallback(token, exception)
            } else {
                val params = mapOf("code" to token.code, "codeVerifier" to token.codeVerifier)
                val keep = if (authActionType == AuthActionType.SIMPLE_ACCOUNT) keepSimpleAccount(callback) else callback
                requestToken("token", params, token.snsCode, keep)
            }
        }
        if (authActionType == AuthActionType.SIMPLE_ACCOUNT) {
            AuthManager.openLoginWebView(activity, redeem, authActionType)
        } else {
            AuthManager.openLoginView(activity, redeem)
        }
    }

    /**
     * Keeps a signed-in ID as an account named by AccountHelper.toAccountName, with the server's simple
     * token for its access token as the password; without one it fails with FAILED_TO_GET_SIMPLE_TOKEN.
     */
    private fun keepSimpleAccount(callback: IxrorioIDDataCallback<AuthToken>?) = IxrorioIDDataCallback<AuthToken> { token, exception ->
        if (token == null) {
            callback?.onCallback(null, exception)
            return@IxrorioIDDataCallback
        }
        request("simpleToken", mapOf("accessToken" to token.accessToken)) { response, error ->
            val simpleToken = response?.optString("simpleToken")
            if (simpleToken.isNullOrEmpty()) {
                callback?.onCallback(token, IxrorioIDError.newErrorWithAppendMessage(
                    DOMAIN, IxrorioIDError.FAILED_TO_GET_SIMPLE_TOKEN, error?.message, error))
            } else {
                AccountHelper.addAccount(AccountHelper.toAccountName(getServerType(), token.loginID), simpleToken)
                callback?.onCallback(token, null)
            }
        }
    }

    /** Signs in again with the stored token; fails with NOT_LOGGED_IN when none is stored. */
    @JvmStatic
    fun silentLogin(activity: Activity, callback: IxrorioIDDataCallback<AuthToken>?) {
        requestWithAuthToken("silentLogin", callback)
    }

    /** Exchanges the stored token for a new one; fails with NOT_LOGGED_IN when none is stored. */
    @JvmStatic
    fun refreshToken(activity: Activity, callback: IxrorioIDDataCallback<AuthToken>?) {
        requestWithAuthToken("refreshToken", callback)
    }

    /** Logs the token out at the server and clears it here, whatever the server answers. */
    @JvmStatic
    fun logout(activity: Activity?, callback: IxrorioIDCallback?) {
        val token = getAuthToken()
        AuthManager.clearAuthToken()
        if (token == null) {
            callback?.onCallback(null)
            return
        }
        request("logout", mapOf("accessToken" to token.accessToken)) { _, exception -> callback?.onCallback(exception) }
    }

    /**
     * Opens LogoutActivity for a result, which the caller's onActivityResult hands on here: logged out is a
     * success, any other way out USER_CANCELED. Its Log out button reports at once through
     * AuthManager.notifyLogout.
     */
    @JvmStatic
    fun openLogoutView(activity: Activity, callback: IxrorioIDCallback?) {
        if (!hasAuthToken()) {
            callback?.onCallback(IxrorioIDError.newError(DOMAIN, IxrorioIDError.NOT_LOGGED_IN))
            return
        }
        AuthManager.logoutCallback = callback
        AuthManager.startActivityForResult(activity, Intent(activity, LogoutActivity::class.java), AuthRequestCode.LOGOUT.code)
    }

    private fun requestWithAuthToken(apiName: String, callback: IxrorioIDDataCallback<AuthToken>?) {
        val token = getAuthToken()
        if (token == null) {
            callback?.onCallback(null, IxrorioIDError.newError(DOMAIN, IxrorioIDError.NOT_LOGGED_IN))
            return
        }
        requestToken(apiName, mapOf("accessToken" to token.accessToken), token.snsCode, callback)
    }

    /** Asks the server for a token and stores it as the signed-in token. */
    private fun requestToken(
        apiName: String, params: Map<String, String?>, snsCode: String?,
        callback: IxrorioIDDataCallback<AuthToken>?
    ) {
        request(apiName, params) { response, exception ->
            if (response == null) {
                callback?.onCallback(null, exception)
            } else {
                try {
                    val token = AuthToken.fromResponse(snsCode, response)
                    AuthManager.saveAuthToken(response)
                    callback?.onCallback(token, null)
                } catch (e: IxrorioIDException) {
                    callback?.onCallback(null, e)
                }
            }
        }
    }

    /** Fetches the API addresses when needed, then calls the ID server; answers on the main thread. */
    internal fun request(apiName: String, params: Map<String, String?>, onResult: (JSONObject?, IxrorioIDException?) -> Unit) {
        AuthManager.fetchApiUrl(applicationContext) { error ->
            if (error != null) {
                onResult(null, error)
            } else {
                AuthApi.request(applicationContext, apiName, params) { response, exception ->
                    Handler(Looper.getMainLooper()).post { onResult(response, exception) }
                }
            }
        }
    }
}
