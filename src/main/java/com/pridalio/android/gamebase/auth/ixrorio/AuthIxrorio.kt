/*
 * Connects Gamebase's AuthProvider interface to the IxrorioID SDK: initialize builds an
 * IxrorioIDConfiguration from the provider configuration, and login runs on GamebaseCoroutine and
 * reports the result to a LoginCallback. Login either opens the Ixrorio login view or first logs
 * in through a third IdP provider and then calls IxrorioID.loginWithThirdParty with that
 * provider's token or auth code. Callback-based SDK calls are turned into suspend functions with
 * suspendCancellableCoroutine, and each returns a Pair in which a non-null GamebaseException means
 * failure. Login stores mCredential and mCurrentActivity, and logout and withdraw clear both.
 */
package com.pridalio.android.gamebase.auth.ixrorio

import android.app.Activity
import android.content.Intent

import com.pridalio.android.gamebase.auth.AuthorizationProtocolType
import com.pridalio.android.gamebase.authprovider.AuthProviderConfiguration
import com.pridalio.android.gamebase.authprovider.AuthProviderCredential
import com.pridalio.android.gamebase.authprovider.AuthProviderInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.coroutine.GamebaseCoroutine
import com.pridalio.android.gamebase.util.GamebaseErrorUtil
import com.pridalio.android.gamebase.util.ValidationUtil
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDConfiguration
import com.pridalio.android.hangameid.IxrorioIDException
import com.pridalio.android.hangameid.ServerType
import com.pridalio.android.hangameid.TokenType
import com.pridalio.android.hangameid.auth.AuthToken

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds per-instance state: the last initialize result, the credential from the last successful
 * login, and the activity that onActivityResult forwards to.
 */
class AuthIxrorio : AuthProvider {
    /**
     * Starts as null, so before initialize runs, getInitializeResult reports no error.
     */
    private var mInitializeResult: GamebaseException? = null
    /**
     * Set only by a successful login and set back to null by logout and withdraw.
     */
    internal var mCredential: AuthProviderCredential? = null

    /**
     * 초기화를 거쳤다면 provider name이 들어가고,
     * 초기화를 거치지 않았다면 빈 값이 들어간다.
     */
    internal var providerName: String = ""

    /**
     * 요청한 Activity.
     */
    private var mCurrentActivity: Activity? = null

    /**
     * suspendThirdIdPLogin reads this same method on the third IdP provider and stops with 3006
     * when it is not a success.
     */
    override fun getInitializeResult(): GamebaseException? {
        return mInitializeResult
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun getProviderName(): String {
        return providerName
    }

    override fun getProviderInfo(): AuthProviderInfo {
        return AuthProviderInfo()
    }

    override fun getAdapterVersion(): String {
        return "2.80.1"
    }

    /**
     * Forwards only while login has stored an activity; in any other case the result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCurrentActivity?.let { activity ->
            IxrorioID.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Always null here; login puts the user id (the token's idNo) into mCredential instead.
     */
    override fun getUserId(): Nothing? {
        return null
    }

    override fun getAccessToken(): Nothing? {
        return null
    }

    /**
     * Steps run in this order: store providerName, validate clientId, derive serviceName,
     * serverType and the debug flag, validate again, then build the configuration and call
     * IxrorioID.init. Each failure is kept in mInitializeResult, and the method returns early
     * without throwing.
     */
    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")
        Logger.d(TAG, "Auth Ixrorio Adapter Version: $adapterVersion")
        Logger.d(TAG, "Ixrorio SDK Version: ${IxrorioID.getVersion()}")

        // providerName is assigned before any validation, so it stays set even when initialize
        // returns early.
        providerName = authProviderConfiguration.providerName
        val clientId = authProviderConfiguration.clientId
        val extraParameters = authProviderConfiguration.extraParameters

        mInitializeResult = ValidationUtil.validate(clientId, CLIENT_ID)
        if (mInitializeResult != null) {
            return
        }

        // 서비스 이름을 설정한다. extra parameter 값이 가장 먼저 확인되도록 한다.
        val serviceName = extraParameters[SERVICE_NAME] as String? ?: authProviderConfiguration.defaultServiceName
        Logger.v(TAG, "serviceName: $serviceName")

        // 서버 타입을 설정한다.
        val serverType = if (authProviderConfiguration.isAlphaMode) {
            ServerType.ALPHA
        } else {
            // isAlphaMode wins over zone. Otherwise the zone decides, ignoring case: "Alpha" gives
            // ALPHA, while "beta" or "real" gives REAL.
            val zoneServerType = if (authProviderConfiguration.zone.equals("alpha", ignoreCase = true)) ServerType.ALPHA else ServerType.REAL
            Logger.v(TAG, "serverType: $zoneServerType")
            zoneServerType
        }

        // Logcat 출력 여부를 설정한다.
        val showDebugLog = authProviderConfiguration.isDebugMode
        Logger.v(TAG, "debugLog: $showDebugLog")

        mInitializeResult = ValidationUtil.validate(providerName, PROVIDER_NAME)
        if (mInitializeResult != null) {
            return
        }

        mInitializeResult = ValidationUtil.validate(clientId, CLIENT_ID)
        if (mInitializeResult != null) {
            return
        }

        // svcId is always "mobile". The other four settings come from the values worked out above.
        val builder = IxrorioIDConfiguration.Builder()
            .setClientId(clientId)
            .setServiceName(serviceName)
            .setServerType(serverType)
            .setShowDebugLog(showDebugLog)
            .setSvcId("mobile")

        // A IxrorioIDException that IxrorioID reports as success maps to null, so initialization
        // counts as succeeded. Any other exception becomes error 3006.
        try {
            // The SDK is given the application context, not the activity.
            IxrorioID.init(activity.applicationContext, builder.build())
            Logger.d(TAG, "IxrorioID : isInitialized? ${IxrorioID.isInitialized()}")
        } catch (e: IxrorioIDException) {
            mInitializeResult = toGamebaseException(e)
        } catch (exception: Exception) {
            mInitializeResult = GamebaseError.newError(DOMAIN, 3006, exception)
        }
    }

    /**
     * Returns at once; the callback is called later from the launched coroutine, with either
     * onFail or onSuccess.
     */
    override fun login(activity: Activity,
                       authProviderConfiguration: AuthProviderConfiguration,
                       callback: AuthProvider.LoginCallback?) {
        Logger.d(TAG, "login()")
        Logger.d(TAG, "authProviderConfiguration:$authProviderConfiguration")

        // Kept so onActivityResult can pass results to IxrorioID. After logout or withdraw it is
        // null and results are dropped.
        mCurrentActivity = activity

        // The named coroutine runs the whole suspend chain below, so nothing here blocks the
        // caller.
        GamebaseCoroutine.launch("AuthIxrorio.login()") {
            // IdP 코드
            val thirdPartyCode = authProviderConfiguration.getParameterList()[0]

            // The pair is expected to hold either a token or an error. The error is checked first.
            val (authToken, error) = suspendManualLogin(activity, thirdPartyCode, authProviderConfiguration)
            if (error != null) {
                callback?.onFail(error)
                return@launch
            }

            // If both halves of the pair are null, this throws IllegalStateException inside the
            // coroutine and no callback is called.
            checkNotNull(authToken) { "AuthToken MUST NOT be null!" }

            // The credential pairs the IdP code used with the Ixrorio account's idNo.
            mCredential = AuthIxrorioCredential.of(thirdPartyCode, authToken.idNo)
            callback?.onSuccess(mCredential!!, null)
        }
    }

    /**
     * Only local state is cleared; IxrorioID is not called, and onLogout always runs.
     */
    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")

        mCredential = null
        mCurrentActivity = null

        callback?.onLogout()
    }

    /**
     * Clears the same state as logout and then reports withdrawal; no IxrorioID call is made.
     */
    override fun withdraw(activity: Activity, callback: AuthProvider.WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        mCredential = null
        mCurrentActivity = null

        callback?.onWithdraw()
    }

    /**
     * "ixrorio" returns the login view's result directly. Any other code fails with 3202 when the
     * third IdP provider or its configuration is missing. Otherwise it logs in with that provider,
     * builds paramMap and finishes with IxrorioID.loginWithThirdParty.
     */
    internal suspend fun suspendManualLogin(activity: Activity, thirdPartyCode: String, providerConfiguration: AuthProviderConfiguration): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendManualLogin($thirdPartyCode)")

        // "ixrorio" uses the Ixrorio login view directly. Every other code first needs a third IdP
        // provider and its configuration.
        if (THIRD_PARTY_CODE_IXRORIO == thirdPartyCode) {
            return suspendOpenIxrorioLoginView(activity)
        }

        val paramMap: HashMap<String, String>

        val thirdIdPProvider = providerConfiguration.thirdIdPProvider
        val thirdIdPConfig = providerConfiguration.thirdIdPConfiguration
        if (thirdIdPProvider == null) {
            val exceptionMessage = "IdP info($thirdPartyCode) is not exist! Check build module or Gamebase console."
            val exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, exceptionMessage)
            Logger.w(TAG, exceptionMessage)
            return Pair(null, exception)
        } else if (thirdIdPConfig == null) {
            val exceptionMessage = "IdP Configuration info($thirdPartyCode) is not exist! Check build module or Gamebase console."
            val exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3202, exceptionMessage)
            Logger.w(TAG, exceptionMessage)
            return Pair(null, exception)
        } else {
            // Suspends until the third IdP provider's login callback resumes this coroutine.
            val (thirdIdPLoginData, thirdIdPError) = suspendThirdIdPLogin(activity, thirdIdPProvider, thirdIdPConfig)

            // Stops when the third IdP reports failure or returns no data, passing its error on
            // unchanged.
            if (GamebaseErrorUtil.isFailure(thirdIdPError) || thirdIdPLoginData == null) {
                Logger.w(TAG, thirdIdPError?.message)
                return Pair(null, thirdIdPError)
            }

            paramMap = HashMap()
            paramMap["thirdPartyCode"] = thirdPartyCode
            // For Google, what is sent depends on the protocol: OIDC sends the access token as
            // OPEN_ID_TOKEN, and any other protocol sends the authorization code with a redirect
            // URI.
            if (THIRD_PARTY_CODE_GOOGLE == thirdPartyCode) {
                // Google의 경우 추가 파라미터 포함
                Logger.d(TAG, "thirdIdPLoginData : ${thirdIdPLoginData.authorizationProtocol}")
                paramMap["clientId"] = thirdIdPConfig.clientId!!

                // Compares the protocol string with the enum constant's name, "oidc", exactly and
                // with case mattering.
                if (AuthorizationProtocolType.oidc.name == thirdIdPLoginData.authorizationProtocol) {
                    paramMap["clientId"] = thirdIdPConfig.clientId!!
                    paramMap["token"] = thirdIdPLoginData.accessToken
                    paramMap["tokenType"] = TokenType.OPEN_ID_TOKEN.name
                } else {
                    paramMap["authCode"] = thirdIdPLoginData.authorizationCode
                    // Any exception while reading callbackUrl (a null additionalInfo, a missing
                    // key, or a non-String value) falls back to a default picked by zone: "alpha",
                    // "beta", or any other value.
                    val callbackUrl = try {
                        thirdIdPConfig.additionalInfo!!["callbackUrl"] as String
                    } catch (e: Exception) {
                        val zone = thirdIdPConfig.zone
                        when (zone) {
                            "alpha" -> {
                                "https://alpha-id-gamebase.pridalio.com/oauth/callback"
                            }
                            "beta" -> {
                                "https://beta-id-gamebase.pridalio.com/oauth/callback"
                            }
                            else -> {
                                "https://id-gamebase.pridalio.com/oauth/callback"
                            }
                        }
                    }
                    paramMap["redirectUri"] = callbackUrl
                }

                Logger.d(TAG, "paramMap : ${paramMap.keys}")
            } else {
                // Providers other than Google send their clientId and access token, with no token
                // type.
                paramMap["clientId"] = thirdIdPConfig.clientId!!
                paramMap["token"] = thirdIdPLoginData.accessToken
            }

            // paramMap always holds thirdPartyCode and clientId, plus either token or authCode
            // with redirectUri.
            return suspendLoginIxrorioWithThirdParty(activity, thirdPartyCode, paramMap)
        }
    }

    /**
     * Hands the continuation and this adapter to OpenLoginViewCallback; the coroutine stays
     * suspended until it is resumed or cancelled.
     */
    private suspend fun suspendOpenIxrorioLoginView(activity: Activity): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendOpenIxrorioLoginView()")
        return suspendCancellableCoroutine { continuation ->
            IxrorioID.openLoginView(activity, OpenLoginViewCallback(continuation, this))
        }
    }

    private suspend fun suspendThirdIdPLogin(activity: Activity,
                                             authProvider: AuthProvider,
                                             authProviderConfiguration: AuthProviderConfiguration): Pair<AuthProviderCredential?, GamebaseException?> {
        Logger.v(TAG, "suspendThirdIdPLogin()")

        // The continuation must be resumed exactly once on every path, either by the early
        // initialize check or by one of the three login callbacks.
        return suspendCancellableCoroutine { continuation ->
            val initializeResult = authProvider.getInitializeResult()
            // A provider whose initialization failed is never asked to log in; this resumes right
            // away with 3006 and the provider's name.
            if (!GamebaseError.isSuccess(initializeResult)) {
                Logger.w(TAG, "[$providerName] initialize failed. stop login", initializeResult)

                val callbackData = GamebaseError.newErrorWithAppendMessage<GamebaseException>(
                    DOMAIN, 3006, providerName, initializeResult)
                GamebaseCoroutine.resume(continuation, Pair(null, callbackData))
                return@suspendCancellableCoroutine
            }

            // 로그인 조건 설정
            authProviderConfiguration.setLoginMode("SESSION_COMPATIBLE_SNS")

            // setLoginMode has already changed the configuration object passed in, so the third
            // IdP provider sees "SESSION_COMPATIBLE_SNS" from here on.
            authProvider.login(activity,
                               authProviderConfiguration,
                               object : AuthProvider.LoginCallback {
                                   override fun onSuccess(credential: AuthProviderCredential, profile: AuthProviderProfile?) {
                                       // The auth code is used only when accessToken is null. An
                                       // empty string, or both values null, resumes with 3999 even
                                       // though the provider reported success.
                                       val token: CharSequence? = credential.accessToken ?: credential.authorizationCode
                                       if (token.isNullOrEmpty()) {
                                           val appendMessage = "thirdIdP login is succeeded, but access token or auth code is not exist!"
                                           val exception = GamebaseError.newErrorWithAppendMessage<GamebaseException>(
                                               DOMAIN, 3999, appendMessage)
                                           GamebaseCoroutine.resume(continuation, Pair(null, exception))
                                           return
                                       }

                                       GamebaseCoroutine.resume(continuation, Pair(credential, null))
                                   }

                                   // Cancellation is reported as 3001, with the returned Intent
                                   // attached.
                                   override fun onCancel(data: Intent?) {
                                       val exception = GamebaseError.newErrorWithAppendMessage<GamebaseException>(
                                           DOMAIN, 3001, "thirdIdP login is canceled", data)
                                       GamebaseCoroutine.resume(continuation, Pair(null, exception))
                                   }

                                   // The provider's own error is wrapped as 3009, so its details
                                   // stay reachable.
                                   override fun onFail(error: GamebaseException) {
                                       val exception = GamebaseError.newErrorWithAppendMessage<GamebaseException>(
                                           DOMAIN, 3009, "thirdIdP login is failed", error)
                                       GamebaseCoroutine.resume(continuation, Pair(null, exception))
                                   }
                               })
        }
    }

    /**
     * Hands the continuation and this adapter to LoginCallback, which is left to resume with the
     * Ixrorio token or an error.
     */
    private suspend fun suspendLoginIxrorioWithThirdParty(activity: Activity,
                                                          thirdPartyCode: String,
                                                          paramMap: HashMap<String, String>): Pair<AuthToken?, GamebaseException?> {
        Logger.v(TAG, "suspendLoginIxrorioWithThirdParty($thirdPartyCode)")

        return suspendCancellableCoroutine { continuation ->
            IxrorioID.loginWithThirdParty(activity, thirdPartyCode, paramMap, LoginCallback(continuation, this))
        }
    }

    /**
     * Returns null for a null exception or one IxrorioID counts as success. Callers treat null as
     * no error.
     */
    internal fun toGamebaseException(exception: IxrorioIDException?): GamebaseException? {
        // Used by initialize, where null means init counts as succeeded.
        if (exception == null) {
            return null
        }

        if (IxrorioID.isSuccess(exception)) {
            return null
        }

        // For an exception IxrorioID does not count as success, code 0 maps to 3001 (the code this
        // file uses for cancellation) and any other code, such as 5, maps to 3009.
        return if (exception.code == 0) {
            GamebaseError.newError(DOMAIN, 3001, exception.toGamebaseExceptionCause())
        } else {
            GamebaseError.newError(DOMAIN, 3009, exception.toGamebaseExceptionCause())
        }
    }

    /**
     * Keeps the Ixrorio domain, code and message as the cause, so the original error can still be
     * read from the wrapped one.
     */
    private fun IxrorioIDException.toGamebaseExceptionCause(): GamebaseException {
        return GamebaseException(this.domain, this.code, this.message, this.cause)
    }

    companion object {
        /** Logcat에서 사용할 TAG  */
        private const val TAG = "AuthIxrorio"

        /** GamebaseError에 사용할 도메인 */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.ixrorio.AuthIxrorio"

        // 설정 값 확인에 필요한 key
        private const val CLIENT_ID = "clientId"
        /**
         * Key read from extraParameters in initialize.
         */
        private const val SERVICE_NAME = "service_name"
        /**
         * Passed to ValidationUtil as the name of the value being validated when providerName is
         * checked.
         */
        private const val PROVIDER_NAME = "mProviderName"

        /**
         * When the IdP code equals this, suspendManualLogin skips the third IdP step and opens the
         * Ixrorio login view.
         */
        private const val THIRD_PARTY_CODE_IXRORIO = "ixrorio"
        /**
         * Selects the Google-specific parameters in suspendManualLogin; the comparison is exact
         * and case-sensitive.
         */
        private const val THIRD_PARTY_CODE_GOOGLE = "google"
    }
}
