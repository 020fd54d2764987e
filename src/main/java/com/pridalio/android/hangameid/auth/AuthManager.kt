/*
 * AuthManager runs the sign-in, SNS login, identity verification, withdrawal and logout flows.
 * Most entry points first make sure the API addresses are fetched, then store the caller's
 * callback in a shared field and launch AuthActivity with an action type extra and a request code.
 * onActivityResult matches the request code to the stored callback, calls it once and clears it.
 * SNS logins call AuthApi directly and either finish with a token or, when the response has a
 * redirect_uri, launch AuthActivity and finish through the SNS_LOGIN result. attachContext must
 * run before anything reads or writes preferences, because applicationContext is lateinit.
 */
package com.pridalio.android.hangameid.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.safedk.android.utils.Logger
import com.pridalio.android.hangameid.AuthActionType
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDCallback
import com.pridalio.android.hangameid.IxrorioIDDataCallback
import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.IxrorioIDException
import com.pridalio.android.hangameid.TokenType
import com.pridalio.android.hangameid.http.ApiUrlFetcher
import com.pridalio.android.hangameid.http.ApiUrlManager
import com.pridalio.android.hangameid.http.AuthApi
import com.pridalio.android.hangameid.http.AuthRequestState
import com.pridalio.android.hangameid.util.AsyncRunner
import com.pridalio.android.hangameid.util.CustomTabsHelper
import com.pridalio.android.hangameid.util.PreferenceUtils
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicBoolean

internal object AuthManager {

    private const val TAG = "AuthManager"
    private const val DOMAIN = "com.pridalio.android.hangameid.auth.AuthManager"
    private const val PREF_KEY_SNS_CODE = "com.pridalio.android.ixrorio.easylogin.snscode"
    private const val EXTRA_AUTH_ACTION_TYPE = "authActionType"
    private const val EXTRA_EXCEPTION = "intentException"
    /**
     * Combined with DOMAIN to build the error for a second call that arrives while the same kind
     * of flow is still running.
     */
    private const val ALREADY_IN_PROGRESS_CODE = 9000
    /**
     * Combined with DOMAIN, with the offending parameter's name appended, when a required token
     * argument is null or blank.
     */
    private const val INVALID_PARAMETER_CODE = 9001

    /**
     * Set only by attachContext. Reading it earlier throws UninitializedPropertyAccessException,
     * so every preference read or write here depends on attachContext having run.
     */
    private lateinit var applicationContext: Context
    /**
     * Becomes true only after a successful ApiUrlFetcher.fetch, and goes back to false through
     * resetApiUrl. While it is true, fetchApiUrl answers at once without a network call.
     */
    private val urlFetched = AtomicBoolean(false)


    /**
     * Shared by the LOGIN and SNS_LOGIN request codes. Each new login launch overwrites it, and
     * onActivityResult clears it after delivering one result.
     */
    private var loginCallback: IxrorioIDDataCallback<AuthToken>? = null


    /**
     * Filled just before the verification screen launches and cleared once the
     * IDENTITY_VERIFICATION result is delivered.
     */
    private var identityVerificationCallback: IxrorioIDDataCallback<AuthVerificationResponse>? = null


    /**
     * Filled just before the withdraw screen launches and cleared once the WITHDRAW result is
     * delivered.
     */
    private var withdrawCallback: IxrorioIDCallback? = null


    /**
     * Only the caller whose getAndSet(true) returns false goes ahead. The WebView and Custom Tabs
     * flows reset the flag right before launching AuthActivity. The SNS flows reset it only once
     * the API response is handled, so the guard spans the whole network round trip.
     */
    val loginInProgress = AtomicBoolean(false)


    val identityVerificationInProgress = AtomicBoolean(false)


    val withdrawInProgress = AtomicBoolean(false)


    /**
     * Set through setCurrentToken, handed to loginCallback in onActivityResult, then cleared, so
     * each login result reports only the token from that round.
     */
    private var currentToken: AuthToken? = null


    /**
     * Built once and shared by every rejected call, so all "already in progress" rejections get
     * the same error object.
     */
    private val alreadyInProgressException =
        IxrorioIDError.newError(
            DOMAIN,
            ALREADY_IN_PROGRESS_CODE
        )


    /**
     * Holds the name of the latest entry point, with the SNS code for the SNS flows, for example
     * "loginWithSns(code)".
     */
    private var lastRequest = ""


    /**
     * Before IxrorioID is initialized this returns null instead of reading preferences.
     */
    @get:Synchronized
    val lastSnsCode: String?
        get() {
            LogHelper.Log.debug(TAG, "getLastSnsCode()")
            if (!IxrorioID.isInitialized()) {
                LogHelper.Log.warn(TAG, "getLastSnsCode() failed")
                return null
            }
            // The null default means the getter returns null when no SNS code has been saved yet.
            return PreferenceUtils.getString(
                applicationContext,
                PREF_KEY_SNS_CODE,
                null, true
            )
        }

    @Synchronized
    internal fun setUrlFetched(isFetched: Boolean) {
        urlFetched.set(isFetched)
    }


    /**
     * Clears the stored addresses and the flag together, so the next fetchApiUrl goes back to the
     * network. ensureReady calls this when forceFetch is true.
     */
    internal fun resetApiUrl(context: Context) {
        ApiUrlManager.reset(context)
        setUrlFetched(false)
    }


    fun fetchApiUrl(
        context: Context,
        onFetchApiUrl: (AuthErrors.ApiUrlFetchFailure?) -> Unit
    ) {
        LogHelper.Log.debug(TAG, "fetchApiUrl()")
        // Fast path: the callback runs synchronously on the calling thread with no error.
        if (urlFetched.get()) {
            onFetchApiUrl(null)
            return
        }
        LogHelper.Log.verbose(TAG, "isUrlFetched == false")
        // Only success flips the flag, so after a failure the next call fetches again instead of
        // reusing the failed state.
        ApiUrlFetcher.fetch(context) { error ->
            if (error == null) {
                setUrlFetched(true)
            }
            onFetchApiUrl(error)
        }
    }


    fun openLoginWebView(
        activity: Activity,
        dataCallback: IxrorioIDDataCallback<AuthToken>?,
        authActionType: AuthActionType = AuthActionType.WEBVIEW_LOGIN
    ) {
        LogHelper.Log.debug(TAG, "openLoginWebView()")
        lastRequest = "openLoginWebView()"


        // The flag is only claimed here. Each exit path below must release it, or every later
        // login would be rejected.
        if (loginInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    loginInProgress.set(false)
                    if (dataCallback != null) {
                        dataCallback.onCallback(null, errorException)
                    }
                    return@fetchApiUrl
                }

                // Stored before the launch so the LOGIN result in onActivityResult finds the
                // callback. A null dataCallback simply means no one is notified.
                loginCallback = dataCallback
                // Paired with AuthRequestState.end() in the LOGIN and SNS_LOGIN branches of
                // onActivityResult.
                AuthRequestState.begin()

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra(
                    EXTRA_AUTH_ACTION_TYPE,
                    authActionType
                )


                // The flag is cleared before the activity starts, so the guard covers only the
                // fetch-and-launch step, not the time AuthActivity is on screen.
                loginInProgress.set(false)
                startActivityForResult(
                    activity,
                    intent,
                    AuthRequestCode.LOGIN.code
                )
            }
        } else {
            logAlreadyInProgress("openLoginWebView")
            dataCallback?.onCallback(null, alreadyInProgressException)
        }
    }


    /**
     * Also persists the token's SNS code, so lastSnsCode reflects this token from now on.
     */
    internal fun setCurrentToken(currentToken: AuthToken) {
        this.currentToken = currentToken
        saveLastSnsCode(currentToken)
    }

    private fun clearCurrentToken() {
        currentToken = null
    }

    fun attachContext(context: Context) {
        applicationContext = context
    }

    fun openIdentityVerificationView(
        activity: Activity,
        oAuthVerificationToken: String?,
        dataCallback: IxrorioIDDataCallback<AuthVerificationResponse>?
    ) {
        LogHelper.Log.debug(TAG, "openIdentityVerificationView()")
        lastRequest = "openIdentityVerificationView()"


        // A null or blank token is rejected before the in-progress flag is touched, so a bad
        // argument never blocks a later valid call.
        if (oAuthVerificationToken == null || oAuthVerificationToken.isBlank()) {
            dataCallback?.onCallback(
                null, IxrorioIDError.newErrorWithAppendMessage(
                    DOMAIN,
                    INVALID_PARAMETER_CODE, "oAuthVerificationToken", null
                )
            )
            return
        }


        if (identityVerificationInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    identityVerificationInProgress.set(false)
                    if (dataCallback != null) {
                        dataCallback.onCallback(null, errorException)
                    }
                    return@fetchApiUrl
                }

                // Stored before launch so the IDENTITY_VERIFICATION result can reach it. This flow
                // does not call AuthRequestState.
                identityVerificationCallback = dataCallback
                identityVerificationInProgress.set(false)

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra(
                    EXTRA_AUTH_ACTION_TYPE,
                    AuthActionType.WEBVIEW_VERIFICATION
                )
                // The verification token rides along as an intent extra next to the action type.
                intent.putExtra("oauth_verification_token", oAuthVerificationToken)
                startActivityForResult(
                    activity,
                    intent,
                    AuthRequestCode.IDENTITY_VERIFICATION.code
                )
            }
        } else {
            logAlreadyInProgress("openIdentityVerificationView")
            dataCallback?.onCallback(null, alreadyInProgressException)
        }
    }


    fun openLoginCustomTabs(
        activity: Activity,
        customTabsBrowser: String,
        dataCallback: IxrorioIDDataCallback<AuthToken>?
    ) {
        // Unlike the other entry points, this one writes no debug log before claiming the flag.
        lastRequest = "openLoginCustomTabs()"
        if (loginInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    loginInProgress.set(false)
                    if (dataCallback != null) {
                        dataCallback.onCallback(null, errorException)
                    }
                    return@fetchApiUrl
                }

                loginCallback = dataCallback
                AuthRequestState.begin()

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra(
                    EXTRA_AUTH_ACTION_TYPE,
                    AuthActionType.CUSTOM_TAB_LOGIN
                )
                // The browser package chosen by openLoginView is passed through to AuthActivity.
                intent.putExtra("customTabsBrowser", customTabsBrowser)


                loginInProgress.set(false)
                startActivityForResult(
                    activity,
                    intent,
                    AuthRequestCode.LOGIN.code
                )
            }
        } else {
            logAlreadyInProgress("openLoginCustomTabs")
            dataCallback?.onCallback(null, alreadyInProgressException)
        }
    }

    /**
     * A non-blank browser package from CustomTabsHelper selects Custom Tabs. A null or blank one
     * falls back to the WebView with the default WEBVIEW_LOGIN action type.
     */
    fun openLoginView(activity: Activity, dataCallback: IxrorioIDDataCallback<AuthToken>?) {
        LogHelper.Log.debug(TAG, "openLoginView()")
        val customTabsBrowser = CustomTabsHelper.findCustomTabsBrowser(activity)
        if (customTabsBrowser != null && !customTabsBrowser.isBlank()) {
            openLoginCustomTabs(activity, customTabsBrowser, dataCallback)
        } else {
            openLoginWebView(activity, dataCallback)
        }
    }


    fun loginWithAccessToken(
        activity: Activity,
        snsCode: String,
        snsClientId: String,
        snsToken: String,
        callback: IxrorioIDDataCallback<AuthToken>
    ) {
        // Always uses a null domain and TokenType.ACCESS_TOKEN.
        loginWithSns(activity, snsCode, snsClientId, snsToken, null, TokenType.ACCESS_TOKEN, callback)
    }

    // Launches the SNS redirect screen for a login response that asks for a redirect.
    private fun startSnsRedirect(activity: Activity, redirectUri: String?, snsCode: String?) {
        // The SNS_LOGIN request code routes the result to loginCallback in onActivityResult.
        startActivityForResult(
            activity,
            createSnsRedirectIntent(activity, redirectUri, snsCode),
            AuthRequestCode.SNS_LOGIN.code
        )
    }


    fun loginWithSnsToken(
        activity: Activity,
        snsCode: String,
        snsClientId: String,
        snsToken: String,
        tokenType: TokenType,
        callback: IxrorioIDDataCallback<AuthToken>
    ) {
        // Same as loginWithAccessToken, except the caller picks the token type.
        loginWithSns(activity, snsCode, snsClientId, snsToken, null, tokenType, callback)
    }


    private fun loginWithSns(
        activity: Activity,
        snsCode: String,
        snsClientId: String,
        snsToken: String,
        domain: String?,
        tokenType: TokenType,
        callback: IxrorioIDDataCallback<AuthToken>
    ) {
        // The SNS code is written to the debug log and kept in lastRequest.
        LogHelper.Log.debug(TAG, "loginWithSns : $snsCode")
        lastRequest = "loginWithSns($snsCode)"


        if (loginInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    loginInProgress.set(false)
                    // The callback is required here, so errors are reported without a null check.
                    callback.onCallback(null, errorException)
                    return@fetchApiUrl
                }

                // The raw JSON response is handed to handleSnsLoginResponse, which decides between
                // a direct token and a redirect.
                AuthApi.loginWithSns(
                    activity.getApplicationContext(),
                    snsCode,
                    snsClientId,
                    snsToken,
                    domain,
                    tokenType
                ) { response, requestException ->
                    if (response == null) {
                        // A null response means the request failed, and requestException carries
                        // the reason.
                        loginInProgress.set(false)
                        callback.onCallback(null, requestException)
                    } else {
                        handleSnsLoginResponse(
                            snsCode,
                            response,
                            { token, exception ->
                                loginInProgress.set(false)
                                // Direct result: the flag is released, then the token or the parse
                                // error goes straight to the caller.
                                callback.onCallback(token, exception)
                            },
                            { redirectUri ->
                                loginInProgress.set(false)
                                // On redirect, the callback moves into loginCallback. The final
                                // answer then arrives through onActivityResult with SNS_LOGIN, not
                                // through this call.
                                loginCallback = callback
                                // onRedirect is invoked inside AsyncRunner.launch, so the activity
                                // launch is posted to the UI thread.
                                activity.runOnUiThread {
                                    startSnsRedirect(activity, redirectUri, snsCode)
                                }
                            })
                    }
                }
            }
        } else {
            logAlreadyInProgress("loginWithSns")
            callback.onCallback(null, alreadyInProgressException)
        }
    }


    /**
     * Matches loginWithSns, but sends an SNS authorization code and optional redirect URI to
     * AuthApi.loginWithCode instead of a token.
     */
    internal fun loginWithCode(
		activity: Activity,
		snsCode: String,
		snsAuthCode: String,
		redirectUri: String?,
		callback: IxrorioIDDataCallback<AuthToken>
	) {
        LogHelper.Log.debug(TAG, "loginWithCode : $snsCode")
        lastRequest = "loginWithCode($snsCode)"


        // Shares loginInProgress with the other login entry points, so a code login and a token
        // login cannot run at the same time.
        if (loginInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    loginInProgress.set(false)
                    callback.onCallback(null, errorException)
                    return@fetchApiUrl
                }

                AuthApi.loginWithCode(
                    activity.getApplicationContext(),
                    snsCode,
                    snsAuthCode,
                    redirectUri
                ) { response, requestException ->
                    if (response == null) {
                        loginInProgress.set(false)
                        callback.onCallback(null, requestException)
                    } else {
                        handleSnsLoginResponse(
                            snsCode,
                            response,
                            { token, exception ->
                                loginInProgress.set(false)
                                callback.onCallback(token, exception)
                            },
                            { snsRedirectUri ->
                                loginInProgress.set(false)
                                // As in loginWithSns, a redirect leaves the result to the
                                // SNS_LOGIN branch of onActivityResult.
                                loginCallback = callback
                                activity.runOnUiThread {
                                    startSnsRedirect(activity, snsRedirectUri, snsCode)
                                }
                            })
                    }
                }
            }
        } else {
            logAlreadyInProgress("loginWithCode")
            callback.onCallback(null, alreadyInProgressException)
        }
    }


    /**
     * Runs on AsyncRunner, so both lambdas are called off the caller's thread. A redirect takes
     * priority over a token, and in that case nothing is saved.
     */
    fun handleSnsLoginResponse(
        snsCode: String,
        response: JSONObject,
        onHandleFinished: (AuthToken?, IxrorioIDException?) -> Unit,
        onRedirect: (String) -> Unit
    ) {
        AsyncRunner.launch {
            // optString returns an empty string when the key is missing, so the blank check below
            // treats a missing key and an empty value alike. For example, {"redirect_uri":"   "}
            // still goes on to the token path.
            val redirectUri = response.optString("redirect_uri")
            if (redirectUri.isNotBlank()) {
                onRedirect(redirectUri)
                return@launch
            }
            try {
                // Only IxrorioIDException is caught here. The SNS code is persisted before the
                // callback, so lastSnsCode already reflects this login when the caller is
                // notified.
                val token = AuthToken.fromResponse(snsCode, response)
                saveLastSnsCode(token)
                onHandleFinished(token, null)
            } catch (e: IxrorioIDException) {
                onHandleFinished(null, e)
            }
        }
    }

    /**
     * Carries redirect_uri, sns_code and the SNS_REDIRECT_URI action type. Either string may be
     * null.
     */
    private fun createSnsRedirectIntent(activity: Activity, redirectUri: String?, snsCode: String?): Intent {
        val intent = Intent(activity, AuthActivity::class.java)
        intent.putExtra("redirect_uri", redirectUri)
        intent.putExtra("sns_code", snsCode)
        intent.putExtra(
            EXTRA_AUTH_ACTION_TYPE,
            AuthActionType.SNS_REDIRECT_URI
        )
        return intent
    }

    fun openWithdrawView(activity: Activity, withdrawToken: String?, callback: IxrorioIDCallback?) {
        LogHelper.Log.debug(TAG, "openWithdrawView()")
        lastRequest = "openWithdrawView()"


        // Same rule as verification: a blank token is refused before the flag is claimed.
        if (withdrawToken == null || withdrawToken.isBlank()) {
            callback?.onCallback(
                IxrorioIDError.newErrorWithAppendMessage(
                    DOMAIN,
                    INVALID_PARAMETER_CODE, "withdrawToken", null
                )
            )
            return
        }


        if (withdrawInProgress.getAndSet(true) == false) {
            fetchApiUrl(activity.getApplicationContext()) { errorException ->
                if (errorException != null) {
                    withdrawInProgress.set(false)
                    if (callback != null) {
                        callback.onCallback(errorException)
                    }
                    return@fetchApiUrl
                }

                // Stored so the WITHDRAW branch of onActivityResult can report the outcome.
                withdrawCallback = callback

                val intent = Intent(activity, AuthActivity::class.java)
                intent.putExtra(
                    EXTRA_AUTH_ACTION_TYPE,
                    AuthActionType.WITHDRAW
                )
                intent.putExtra("withdraw_token", withdrawToken)

                withdrawInProgress.set(false)
                startActivityForResult(
                    activity,
                    intent,
                    AuthRequestCode.WITHDRAW.code
                )
            }
        } else {
            logAlreadyInProgress("openWithdrawView")
            callback?.onCallback(alreadyInProgressException)
        }
    }


    /**
     * Turns an exception into the Activity result code that onActivityResult later turns back into
     * an error. For example, null gives RESULT_OK (-1), and UnauthorizedFailure gives 401.
     */
    private fun toErrorCode(e: Exception?): Int {
        if (null == e) {
            return Activity.RESULT_OK
        }

        if (e is AuthErrors.AuthFailure) {
            // The when has no else branch, so every AuthFailure subtype needs its own case here.
            return when (e) {
                is AuthErrors.NetworkFailure -> {
                    val cause = e.cause
                    when {
                        // MalformedURLException is a subclass of IOException, so it must be tested
                        // first. Otherwise a bad URL would be reported as
                        // NETWORK_CONNECTION_FAILED.
                        cause != null && cause is MalformedURLException -> IxrorioIDError.NETWORK_MALFORMED_URL
                        cause != null && cause is IOException -> IxrorioIDError.NETWORK_CONNECTION_FAILED
                        else -> IxrorioIDError.NETWORK_HTTP_ERROR
                    }
                }
                is AuthErrors.UnauthorizedFailure -> HttpURLConnection.HTTP_UNAUTHORIZED
                is AuthErrors.ApiUrlFetchFailure -> IxrorioIDError.FAILED_REQUEST_URLS
                is AuthErrors.ServerFailure -> e.code
                is AuthErrors.ResponseFailure -> e.code
                is AuthErrors.ProcessFailure -> e.code
            }
        }

        // Any exception that is not an AuthFailure is logged with its stack trace and mapped to
        // UNKNOWN_ERROR.
        e.printStackTrace()
        LogHelper.Log.error(TAG, "Unknown Exception : " + e.message)
        return IxrorioIDError.UNKNOWN_ERROR
    }

    fun setErrorResult(activity: Activity, errorData: Exception?) {
        setErrorResultWithData(activity, errorData, null)
    }

    /**
     * With no error, the given intent (possibly null) is passed unchanged under RESULT_OK. With an
     * error, the exception is attached to the given intent, or to a new one, under the mapped
     * code.
     */
    fun setErrorResultWithData(activity: Activity, errorData: Exception?, intent: Intent?) {
        var intent = intent
        var errorIntent: Intent? = null
        if (errorData != null) {
            if (intent == null) {
                intent = Intent()
            }
            intent.putExtra(EXTRA_EXCEPTION, errorData)
            errorIntent = intent
        }
        // The result code itself carries the error code. onActivityResult rebuilds the error from
        // resultCode, plus the attached exception's domain, message and cause.
        activity.setResult(toErrorCode(errorData), errorIntent ?: intent)
    }


    /**
     * Always returns true, even for request codes it does not handle. Any exception thrown while
     * delivering a result is logged and swallowed.
     */
    internal fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        try {
            LogHelper.Log.info(
                TAG,
                "AuthManager onActivityResult():requestCode=$requestCode|resultCode=$resultCode"
            )

            // From API 33 on, the type-checked getSerializable overload is used. Older releases
            // read the raw value and cast it, and a value of another type throws into the catch
            // below.
            val carriedException: IxrorioIDException? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data?.extras?.getSerializable(
                    EXTRA_EXCEPTION,
                    IxrorioIDException::class.java
                )
            } else {
                data?.extras?.get(EXTRA_EXCEPTION) as IxrorioIDException?
            }


            if (requestCode == AuthRequestCode.LOGIN.code) {
                // Login flow (WebView or Custom Tabs)
                AuthRequestState.end()
                // The error is built from resultCode and, when present, the carried exception's
                // domain, message and cause. Without one, DOMAIN is used.
                loginCallback?.let {
                    it.onCallback(
                        currentToken,
                        IxrorioIDError.newErrorWithAppendMessage(carriedException?.domain ?: DOMAIN, resultCode, carriedException?.message, carriedException?.cause)
                    )
                    loginCallback = null
                }
                // The token is cleared even when no callback was waiting, so a stale token cannot
                // leak into the next login.
                clearCurrentToken()
            } else if (requestCode == AuthRequestCode.SNS_LOGIN.code) {
                // Redirect URI Flow
                AuthRequestState.end()
                loginCallback?.let {
                    it.onCallback(
                        currentToken,
                        IxrorioIDError.newErrorWithAppendMessage(carriedException?.domain ?: DOMAIN, resultCode, carriedException?.message, carriedException?.cause)
                    )
                    loginCallback = null
                }
                clearCurrentToken()
            } else if (requestCode == AuthRequestCode.IDENTITY_VERIFICATION.code) {
                // Identity Verification Flow
                identityVerificationCallback?.let {
                    // A carried exception means failure, so no verification data is passed.
                    // Otherwise the parcelable response from the result intent goes out alongside
                    // the resultCode-based error.
                    if (carriedException != null) {
                        it.onCallback(
                            null,
                            IxrorioIDError.newErrorWithAppendMessage(carriedException.domain ?: DOMAIN, resultCode, carriedException.message, carriedException.cause)
                        )
                    } else {
                        it.onCallback(
                            data?.getParcelableExtra<AuthVerificationResponse>("verification_response"),
                            IxrorioIDError.newError(DOMAIN, resultCode)
                        )
                    }
                    identityVerificationCallback = null
                }
            } else if (requestCode == AuthRequestCode.WITHDRAW.code) {
                // Withdrawal reports only the error built from resultCode. There is no data
                // payload.
                withdrawCallback?.let {
                    it.onCallback(IxrorioIDError.newError(DOMAIN, resultCode))
                    withdrawCallback = null
                }
            } else if (requestCode == AuthRequestCode.LOGOUT.code) {
                // LogoutActivity sets RESULT_OK when it logged out; the Log out button has already
                // reported, through notifyLogout.
                logoutCallback?.let {
                    // The field is cleared before the callback runs. Whichever of this branch and
                    // notifyLogout runs first delivers the logout result, and the other finds
                    // null.
                    logoutCallback = null
                    it.onCallback(if (resultCode == Activity.RESULT_OK) null else IxrorioIDError.newError(DOMAIN, IxrorioIDError.USER_CANCELED))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.Log.error(
                TAG,
                "AuthManager onActivityResult() error:" + e.message
            )
        }
        return true
    }


    private fun logAlreadyInProgress(processName: String) {
        LogHelper.Log.warn(
            TAG,
            "Previous Auth process (" + processName + ") is not finished. Try after that previous one is finished."
        )
    }

    /**
     * Persists only the token's snsCode, which lastSnsCode and getAuthToken later read back.
     */
    private fun saveLastSnsCode(token: AuthToken) {
        PreferenceUtils.putString(
            applicationContext,
            PREF_KEY_SNS_CODE,
            token.snsCode, true
        )
    }

    // Logs the launch like the SafeDK instrumentation and skips a missing intent.
    fun startActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
        // A null intent launches nothing, so no result arrives and any stored callback stays
        // pending.
        if (intent == null) {
            return
        }
        activity.startActivityForResult(intent, requestCode)
    }


    // The older forms that the Java screens call, and the signed-in token that IxrorioID keeps.

    private const val PREF_KEY_AUTH_TOKEN = "com.pridalio.android.ixrorio.easylogin.authtoken"

    /**
     * Not assigned anywhere in this object. It is delivered at most once, by notifyLogout or by
     * the LOGOUT branch of onActivityResult.
     */
    internal var logoutCallback: IxrorioIDCallback? = null

    @JvmStatic
    fun getInstance() = this

    /**
     * Fetches the API addresses (again, with forceFetch), then runs onReady; a failure goes to the
     * callback.
     */
    fun ensureReady(forceFetch: Boolean, onReady: Runnable, callback: IxrorioIDCallback?) {
        // With forceFetch, the cached addresses are dropped first, so fetchApiUrl below always
        // goes to the network.
        if (forceFetch) {
            resetApiUrl(applicationContext)
        }
        // When the addresses are already fetched, onReady runs synchronously on this thread. A
        // fetch failure goes only to callback, which may be null.
        fetchApiUrl(applicationContext) { error ->
            if (error != null) {
                callback?.onCallback(error)
            } else {
                onReady.run()
            }
        }
    }

    /**
     * Returns null before initialization, when nothing is saved, or when AuthToken.fromResponse
     * throws IxrorioIDException. The token is rebuilt from the saved raw JSON each time.
     */
    fun getAuthToken(): AuthToken? {
        if (!IxrorioID.isInitialized()) {
            return null
        }
        val saved = PreferenceUtils.getString(applicationContext, PREF_KEY_AUTH_TOKEN, null, true) ?: return null
        return try {
            // The SNS code comes from the separately saved lastSnsCode, not from the stored JSON
            // itself.
            AuthToken.fromResponse(lastSnsCode, JSONObject(saved))
        } catch (e: IxrorioIDException) {
            null
        }
    }

    internal fun saveAuthToken(response: JSONObject) {
        // Stores the whole response text, which getAuthToken parses again on every read.
        PreferenceUtils.putString(applicationContext, PREF_KEY_AUTH_TOKEN, response.toString(), true)
    }

    fun clearAuthToken() {
        // Before initialization this does nothing, since applicationContext may not be set yet.
        if (IxrorioID.isInitialized()) {
            PreferenceUtils.remove(applicationContext, PREF_KEY_AUTH_TOKEN)
        }
    }

    /**
     * LogoutActivity reports its logout here, for the caller of IxrorioID.openLogoutView.
     */
    @JvmStatic
    fun notifyLogout(activity: Activity, exception: Exception?) {
        // Returns early when no logout is pending, which also keeps a second report from being
        // delivered.
        val callback = logoutCallback ?: return
        logoutCallback = null
        // A null exception gives a null error, which means success. Otherwise the code comes from
        // toErrorCode and the original exception is kept as the cause.
        val error = exception?.let { IxrorioIDError.newErrorWithAppendMessage(DOMAIN, toErrorCode(it), it.message, it) }
        // The callback is always posted to the UI thread, whatever thread LogoutActivity calls
        // from.
        activity.runOnUiThread { callback.onCallback(error) }
    }
}
