/*
 * Runs the sign-in, SNS redirect, member verification or withdrawal flow in a WebView, and turns
 * what the web pages do into results for the host activity. onCreateView computes the SMS hash,
 * creates the SMS receiver, parses the arguments and inflates the layout, then waits for
 * AuthManager.fetchApiUrl; only on success does it build loginUrl and call setupWebView, which
 * loads that URL last. From then on WebLoginWebViewClient.shouldOverrideUrlLoading reads each
 * navigation. It opens intent and market links in other apps, checks callback state against
 * PkceSession.current() before storing an AuthToken, serves hsp phone-number and SMS requests, and
 * ends the flow through finishWithError or finishWithResult. Because webView exists only after
 * that fetch, lifecycle methods check ::webView.isInitialized, and the SMS receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.pridalio.android.hangameid.auth

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.safedk.android.utils.Logger
import com.pridalio.android.hangameid.AuthActionType
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.util.ActivityHelper
import com.pridalio.android.hangameid.util.NetworkUtil
import com.pridalio.android.hangameid.util.PackageHelper
import com.pridalio.android.hangameid.util.PhoneNumberHelper
import com.pridalio.android.hangameid.util.PhoneUtil
import com.pridalio.android.hangameid.util.PreferenceHelper
import com.pridalio.android.hangameid.util.SdkVersionHelper
import com.pridalio.android.hangameid.util.UserAgentHelper
import com.pridalio.android.hangameid.http.ApiUrl
import com.pridalio.android.hangameid.http.PkceSession
import com.pridalio.android.hangameid.ui.DialogHelper
import com.pridalio.android.hangameid.ui.ToastHelper
import com.pridalio.android.hangameid.widget.TitleMenuView

import java.util.Locale

import kotlin.math.max

/**
 * The class is open, and subclasses can change key handling, the right title button and back
 * navigation through onKeyEvent, onTitleRightClick and goBack.
 */
open class WebLoginFragment : BaseLoginFragment() {
    /**
     * Inflated in onCreateView; setupWebView, showWebViewError and the inset handlers all read it,
     * so none of them may run before inflation.
     */
    private lateinit var binding: WebLoginBinding
    /**
     * Assigned only inside setupWebView, after the API URL fetch succeeds, so it can still be
     * unset while the fragment is resumed, paused or destroyed.
     */
    private lateinit var webView: WebView
    private lateinit var titleMenuView: TitleMenuView
    /**
     * Holds the application context, not the activity: it is used for resources, preferences,
     * permissions and API URLs, while dialogs get the activity or the WebView's context.
     */
    private lateinit var context: Context
    /**
     * Stays null until onCreateView creates it, so the register and unregister calls made through
     * ?. do nothing before then.
     */
    private var smsReceiver: SmsReceiver? = null

    /**
     * Left null when the fragment has no arguments; getLoginUrl then falls through to its else
     * branch and builds the simple-login URL.
     */
    private var authParams: Params? = null
    /**
     * Set to true when navigation reaches the withdrawalComplete URL, and read back by callers
     * through isWithdrawn.
     */
    private var withdrawn = false

    /**
     * Keeps the last hsp getPhoneNumber URL, because the page may only be loaded later, once the
     * permission result arrives in onRequestPermissionsResult.
     */
    private var phoneNumberUrl = ""

    /**
     * Built once the API URLs are ready, and left empty when the chosen action's token argument is
     * blank.
     */
    private var loginUrl = ""

    /**
     * Stays empty when no app signature is found, and a blank value is what tells SmsReceiver that
     * hash-based SMS is unsupported; it also salts the phone-number hash.
     */
    private var smsHash = ""

    /**
     * Login 시도 시에 필요한 Payload 정보
     */
    data class Params(
        val authActionType: AuthActionType,
        val snsCode: String,
        val redirectUri: String,
        val accountName: String,
        val oAuthVerificationToken: String,
        val withdrawToken: String,
    )

    fun isWithdrawn(): Boolean {
        return withdrawn
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // No view is returned when the activity is already invalid, so nothing further is set up.
        super.onCreateView(inflater, container, savedInstanceState)
        if (ActivityHelper.isActivityInvalid(activity)) {
            return null
        }

        // requireActivity throws IllegalStateException when the fragment is not attached, and that
        // case also ends with no view.
        val requiredActivity = try {
            requireActivity()
        } catch (e: IllegalStateException) {
            return null
        }

        context = requiredActivity.applicationContext

        // SMS hash 확보
        val signature = SmsHashHelper.getAppSignature(context)
        // With a null signature no hash is computed, and smsHash keeps its empty default.
        signature?.let {
            smsHash = SmsHashHelper.getSmsHash(context, it.toCharsString())
        }

        // SMS hash 지원 여부에 따라 SMS 수신기 생성.
        val isSupportedSMSHash = smsHash.isNotBlank()
        smsReceiver = SmsReceiver(context, isSupportedSMSHash)
        IxrorioLogger.info(
            TAG,
            "IsSupportedSmsHash : $isSupportedSMSHash, " +
                "SmsReceiver : $smsReceiver"
        )

        // The bundle must carry authActionType, or parseArguments fails on its non-null cast.
        arguments?.let {
            authParams = parseArguments(it)
        }

        binding = WebLoginBinding.inflate(inflater, container, false)
        titleMenuView = binding.comToastAndroidIxrorioTitleMenuView
        setupTitleMenu(titleMenuView)

        // The insets listener is installed only from API 28, and on older versions the layout
        // keeps its default padding and margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view: View, windowInsets: WindowInsetsCompat ->
                applyWindowInsets(view, windowInsets)
            }
        }

        // Runs once the API URLs are fetched. With a real failure it logs, toasts and closes the
        // login; with a null error it builds the URL and loads the WebView. If an error is
        // non-null but IxrorioID.isSuccess accepts it, neither branch runs, and no page is loaded.
        val onApiUrlReady: (IxrorioAPIException?) -> Unit = { error ->
            if (error != null) {
                if (!IxrorioID.isSuccess(error)) {
                    error.printStackTrace()
                    error.message?.let { errorMessage ->
                        IxrorioLogger.error(TAG, errorMessage)
                        ToastHelper.showToast(requiredActivity, errorMessage, Toast.LENGTH_LONG)
                    }

                    finishLogin()
                }
            } else {
                // Url 조합
                loginUrl = getLoginUrl()

                // WebView 초기화
                ActivityHelper.runInScope { setupWebView() }
            }
        }

        // The view is returned at once while this fetch is pending, so the WebView appears only
        // after the callback above succeeds.
        AuthManager.fetchApiUrl(context, onApiUrlReady)

        return binding.root
    }

    /**
     * On API 28 and above this clears the bottom margin and title padding that applyWindowInsets
     * set, until new insets are applied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            adjustWebViewMargins()
        }
    }

    /**
     * Only a WebView that setupWebView actually created is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::webView.isInitialized) {
            webView.destroy()
        }
    }

    /**
     * The SMS receiver is unregistered here and registered again in onResume, so it is active only
     * while the fragment is resumed.
     */
    override fun onPause() {
        unregisterSmsReceiver()
        super.onPause()
        if (::webView.isInitialized) {
            webView.onPause()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 100 is the same request code passed to PhoneUtil.requestPermission in the hsp
        // getPhoneNumber branch. The page is loaded whether or not the permission was granted,
        // because getPhoneNumber returns an empty string when it lacks the permission.
        if (requestCode == 100) {
            loadPhoneNumberPage()
        }
    }

    override fun onResume() {
        super.onResume()
        registerSmsReceiver()
        if (::webView.isInitialized) {
            webView.onResume()
        }
    }

    /**
     * Returning false lets every key event reach the WebView's own handling; subclasses return
     * true to consume a key.
     */
    protected open fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    protected open fun onTitleRightClick() {
        finishLogin()
    }

    /**
     * Steps back through WebView history first, and only when that is empty or the WebView does
     * not exist does it pass the back press to the activity. It skips activities that are already
     * finishing and ignores the case where the fragment is detached.
     */
    protected open fun goBack() {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            try {
                val currentActivity = requireActivity()
                if (!currentActivity.isFinishing) {
                    currentActivity.onBackPressed()
                }
            } catch (e: IllegalStateException) {
                // Do nothing.
            }
        }
    }

    /**
     * Installs the client, the settings, the user agent and the JS dialog handlers before the
     * final loadUrl, so the first page already loads under them.
     */
    private fun setupWebView() {
        webView = binding.comToastAndroidIxrorioAuthWebview
        webView.webViewClient = WebLoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.userAgentString = UserAgentHelper.buildUserAgent(webView)
        webView.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent ->
            onKeyEvent(keyCode, event)
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Always returns true, so WebView shows no built-in alert; a dialog whose button
            // confirms the result appears only when view, url and result are present and url is
            // not blank.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                if (view != null && url != null && url.isNotBlank() && result != null) {
                    DialogHelper.showDialog(
                        view.context,
                        "",
                        message ?: "unknown message",
                        "",
                        { dialogInterface: DialogInterface, i: Int ->
                            result.confirm()
                        },
                        "",
                        null,
                        null,
                        false
                    )
                }
                return true
            }

            // The same guard as onJsAlert applies, but here the negative button cancels the
            // JsResult, so the page's confirm() call returns false.
            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                if (view != null && url != null && url.isNotBlank() && result != null) {
                    DialogHelper.showDialog(
                        view.context,
                        "",
                        message ?: "unknown message",
                        "",
                        { dialogInterface: DialogInterface, i: Int ->
                            result.confirm()
                        },
                        "",
                        { dialogInterface: DialogInterface, i: Int -> result.cancel() },
                        null,
                        false
                    )
                }
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                updateTitle(title ?: "")
                super.onReceivedTitle(view, title)
            }
        }
        webView.loadUrl(loginUrl)
    }

    private fun registerSmsReceiver() {
        smsReceiver?.register(context)
    }

    private fun unregisterSmsReceiver() {
        smsReceiver?.unregister(context)
    }

    /**
     * Runs only while the fragment has a view and an activity and is not detached. If the page
     * title, trimmed, equals the WebView error string resource, the configured serviceName is
     * shown instead, falling back to the trimmed title.
     */
    private fun updateTitle(title: String) {
        if (view != null && activity != null && !isDetached) {
            val errorTitle = ActivityHelper.getStringResource(
                context,
                "com_pridalio_android_ixrorio_webview_error"
            )
            if (errorTitle == title.trim()) {
                titleMenuView.setCenterTitle(
                    IxrorioID.getConfiguration()?.serviceName ?: title.trim()
                )
            } else {
                titleMenuView.setCenterTitle(title.trim())
            }
        }
    }

    /**
     * Hides the WebView behind the error view and shows a dialog whose button ends the login with
     * an exception. With no network the message is the network-unavailable string and the
     * exception is AuthNetworkException with code 9999; otherwise it is AuthWebViewException
     * carrying the WebView's errorCode and description.
     */
    private fun showWebViewError(errorCode: Int, errorMessage: String?) {
        if (ActivityHelper.isActivityInvalid(activity)) {
            // 예외 처리 - fragment가 attach되지 않은 상태에서는 수행 불가
            return
        }

        val currentActivity = try {
            requireActivity()
        } catch (ise: IllegalStateException) {
            return
        }

        // Error description 처리
        val wrappingErrorMessage = errorMessage ?: "Unknown WebView error"

        // Error page 처리
        ActivityHelper.runInScope {
            // Error 발생시 WebView 화면은 가리고 Error View만 표시
            binding.errorView.visibility = View.VISIBLE
            binding.comToastAndroidIxrorioAuthWebview.visibility = View.GONE
            IxrorioLogger.error(
                TAG,
                "showWebViewError($errorCode,$wrappingErrorMessage)"
            )
        }

        var isNetworkError = false
        // isNetworkError and displayErrorMsg are captured by the dialog's click lambda, so the
        // exception type chosen here is the one used when the user taps.
        var displayErrorMsg = ActivityHelper.getStringResource(
            context,
            "com_pridalio_android_ixrorio_webview_error_msg"
        )

        if (!NetworkUtil.isNetworkAvailable(context)) {
            displayErrorMsg = ActivityHelper.getStringResource(
                context,
                "com_pridalio_android_ixrorio_network_state_not_available"
            )
            isNetworkError = true
        }

        DialogHelper.showDialog(
            currentActivity,
            "",
            displayErrorMsg,
            "",
            { dialogInterface: DialogInterface?, i: Int ->
                if (isNetworkError) {
                    finishWithError(
                        AuthNetworkException(
                            "com.pridalio.android.hangameid.auth.WebLoginFragment",
                            9999,
                            displayErrorMsg
                        )
                    )
                } else {
                    finishWithError(
                        AuthWebViewException(
                            "com.pridalio.android.hangameid.auth.WebLoginFragment",
                            errorCode, wrappingErrorMessage
                        )
                    )
                }
            },
            "",
            null,
            null,
            false
        )
    }

    private fun onTitleClick(type: TitleMenuView.ClickType) {
        if (TitleMenuView.ClickType.LEFT == type) {
            goBack()
        } else if (TitleMenuView.ClickType.RIGHT == type) {
            onTitleRightClick()
        }
    }

    /**
     * The string extras default to an empty string when missing, but authActionType is cast to a
     * non-null type, so a missing or wrongly typed value throws.
     */
    private fun parseArguments(bundle: Bundle): Params {
        // 인자 획득
        val authActionType = bundle.getSerializable("authActionType")
                as AuthActionType
        val snsCode = bundle.getString("sns_code", "")
        val redirectUri = bundle.getString("redirect_uri", "")
        val accountName = bundle.getString("account_name", "")
        val oauthVerificationToken = bundle.getString(
            "oauth_verification_token", ""
        )
        val withdrawToken = bundle.getString(
            "withdraw_token", ""
        )

        return Params(
            authActionType, snsCode, redirectUri, accountName, oauthVerificationToken, withdrawToken
        )
    }

    /**
     * WebView 하단 마진과 타이틀 바 패딩을 초기화한다.
     */
    private fun adjustWebViewMargins() {
        // Writing layoutParams back to the view makes the new margin take effect.
        val flWebViewLayoutParams =
            binding.comToastAndroidIxrorioAuthWebview.layoutParams as ViewGroup.MarginLayoutParams
        flWebViewLayoutParams.bottomMargin = 0
        binding.comToastAndroidIxrorioAuthWebview.layoutParams = flWebViewLayoutParams

        binding.comToastAndroidIxrorioTitleMenuView.setPadding(0, 0, 0, 0)
    }

    private fun setupTitleMenu(titleMenuView: TitleMenuView) {
        titleMenuView.setOnTitleClickListener { clickType: TitleMenuView.ClickType ->
            onTitleClick(clickType)
        }
    }

    /**
     * The token becomes a new path segment, encoded by Uri.Builder: base ".../withdrawal" and
     * token "abc" give ".../withdrawal/abc".
     */
    private fun buildWithdrawUrl(context: Context, withdrawToken: String): String {
        val uri = Uri.parse(ApiUrl.getUrl(context, "withdrawal"))
        return uri.buildUpon().appendPath(withdrawToken).build().toString()
    }

    /**
     * Built the same way as the withdrawal URL, from the verifyMember base with the verification
     * token as the last path segment.
     */
    private fun buildVerifyUrl(context: Context, oAuthVerificationToken: String): String {
        val uri = Uri.parse(ApiUrl.getUrl(context, "verifyMember"))

        return uri.buildUpon().appendPath(oAuthVerificationToken).build().toString()
    }

    /**
     * Builds an authorization-code request with PKCE. The state and code challenge read here from
     * PkceSession.current() are the ones the callback branches later compare and pass on. The
     * redirect_uri is the same prefix that shouldOverrideUrlLoading intercepts, and svcId falls
     * back to "mobile" when no configuration value exists.
     */
    private fun buildSimpleLoginUrl(context: Context): String {
        val state = PkceSession.current().state
        val codeChallenge = PkceSession.current().codeChallenge

        val uriBuilder = Uri.parse(
            ApiUrl.getUrl(
                context,
                "simpleLogin"
            )
        ).buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", "https://hangameid/appCallback.nhn")
            .appendQueryParameter("client_id", IxrorioID.getConfiguration()?.clientId ?: "")
            .appendQueryParameter("svcId", IxrorioID.getConfiguration()?.svcId ?: "mobile")
            .appendQueryParameter("sdkVersion",
                SdkVersionHelper.getSdkVersion(
                    IxrorioID.getServerType(),
                    IxrorioID.getVersion()
                )
            )

        // The state is left off when blank; a callback that then also lacks state still passes the
        // state check, because the nullable equals and != treat null and null as equal.
        if (!state.isNullOrBlank()) {
            uriBuilder.appendQueryParameter("state", state)
        }

        if (!codeChallenge.isNullOrBlank()) {
            uriBuilder.appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", "S256")
        }
        return uriBuilder.build().toString()
    }

    /**
     * Sns login 시 redirect url에 sdk://callback 을 redirect_uri 파라미터로 추가한다.
     *
     * @param redirectUri Raw redirect Url
     * @return 임의로 구성한 redirect uri
     */
    private fun buildSnsRedirectUrl(redirectUri: String): String {
        return Uri.parse(redirectUri).buildUpon()
            .appendQueryParameter("redirect_uri", "sdk://callback")
            .build()
            .toString()
    }

    /**
     * Each token-based branch leaves the result empty when its token is blank, and a null
     * authParams or any other action type takes the simple-login branch.
     */
    private fun getLoginUrl(): String {
        var loginUrl = ""
        when (authParams?.authActionType) {
            AuthActionType.SNS_REDIRECT_URI -> {
                val callbackUrl = authParams?.redirectUri
                if (!callbackUrl.isNullOrBlank()) {
                    loginUrl = buildSnsRedirectUrl(callbackUrl)
                }
            }

            AuthActionType.WEBVIEW_VERIFICATION -> {
                val verifyToken = authParams?.oAuthVerificationToken
                if (!verifyToken.isNullOrBlank()) {
                    loginUrl = buildVerifyUrl(context, verifyToken)
                }
            }

            AuthActionType.WITHDRAW -> {
                val withdrawToken = authParams?.withdrawToken
                if (!withdrawToken.isNullOrBlank()) {
                    loginUrl = buildWithdrawUrl(context, withdrawToken)
                }
            }

            else -> {
                loginUrl = buildSimpleLoginUrl(context)
                IxrorioLogger.debug(TAG, "Login URL : $loginUrl")
            }
        }
        return loginUrl
    }

    /**
     * The device number, hashed with smsHash, is appended to the URL kept from the hsp
     * getPhoneNumber request, and the result is loaded into the WebView.
     */
    private fun loadPhoneNumberPage() {
        val webUrl = PhoneNumberHelper.appendPhoneNumber(
            Uri.parse(phoneNumberUrl), PhoneNumberHelper.hashPhoneNumber(getPhoneNumber(), smsHash)
        )
        webView.loadUrl(webUrl)
    }

    /**
     * The permission name comes from PhoneUtil; without that permission, or when line1Number is
     * null, this returns an empty string.
     */
    private fun getPhoneNumber(): String {
        val phoneNumberPermission = PhoneUtil.getPhoneNumberPermission(context)
        var phoneNumber: String? = null
        if (PhoneUtil.hasPhonePermission(context, phoneNumberPermission)) {
            @SuppressLint("HardwareIds") val telephonyManager =
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            phoneNumber = telephonyManager.line1Number
        }
        return phoneNumber ?: ""
    }

    fun setWithdrawn(withdrawn: Boolean) {
        this.withdrawn = withdrawn
    }

    /**
     * Intent scheme이 맞는지 확인한다.
     * @param url Intent scheme 을 포함하는 Url string
     * @return Intent scheme 포함 여부
     */
    private fun isIntentScheme(url: String): Boolean {
        IxrorioLogger.info(TAG, "isIntentScheme : $url")
        if (url.startsWith("intent:")) {
            val intentIndex = url.indexOf("#Intent;")
            if (intentIndex < 0) {
                return false
            }
            val customUrl = url.substring(7, intentIndex)
            IxrorioLogger.info(TAG, "customUrl :: $customUrl")
            return true
        }
        return false
    }

    /**
     * Top padding takes the larger of the cutout's safe inset and the system bar top, so a cutout
     * of 80 with a bar of 63 gives 80. The WebView's bottom margin matches the system bar bottom,
     * and returning CONSUMED keeps these insets from reaching child views.
     */
    private fun applyWindowInsets(
        parentLayout: View,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        val displayCutoutCompat = windowInsetsCompat.displayCutout
        val systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        // The padded top area shows this background color behind the system bar.
        parentLayout.setBackgroundColor(Color.parseColor("#fa6e00"))

        val topPadding = max(displayCutoutCompat?.safeInsetTop ?: 0, systemBarInsets.top)
        parentLayout.setPadding(0, topPadding, 0, 0)

        // WebView 하단에도 네비게이션 영역 먹히지 않도록 보정
        val flWebViewLayoutParams =
            binding.comToastAndroidIxrorioAuthWebview.layoutParams as ViewGroup.MarginLayoutParams
        flWebViewLayoutParams.bottomMargin = systemBarInsets.bottom
        binding.comToastAndroidIxrorioAuthWebview.layoutParams = flWebViewLayoutParams

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Being an inner class, it reads and changes the fragment's fields and calls its finish
     * methods directly.
     */
    private inner class WebLoginWebViewClient : WebViewClient() {

        /**
         * After each page load, it clears history whenever any entry starts with the simple-login
         * URL, compared case-insensitively, so back navigation cannot return to the start page. A
         * page may also ask for clearing with isBackButton=false. The title is then refreshed from
         * the page.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            IxrorioLogger.debug(TAG, "onPageFinished : $url")
            val backForwardList = webView.copyBackForwardList()
            val backForwardListSize = backForwardList.size

            // simpleLogin URL을 History 에서 뺀다.
            for (i in 0 until backForwardListSize) {
                val item = backForwardList.getItemAtIndex(i)
                val itemUrl = item.url

                // When the simpleLogin URL is unavailable the entry is skipped, and history is
                // left as it is.
                val startUrl = ApiUrl.getUrl(context, "simpleLogin") ?: continue
                if (itemUrl.lowercase(Locale.getDefault())
                        .startsWith(startUrl.lowercase(Locale.getDefault()))
                ) {
                    IxrorioLogger.debug(TAG, "clearHistory() : $itemUrl")
                    webView.clearHistory()
                }
            }

            super.onPageFinished(view, url)

            if (view != null && url != null && url.isNotBlank()) {
                clearHistoryForUrl(view, url)
            }
            val title = view?.title
            if (title != null && title.isNotBlank()) {
                updateTitle(title)
            }
        }

        /**
         * After the default handling, every reported load error shows the error view and dialog.
         */
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            showWebViewError(errorCode, description)
        }

        /**
         * Returns false instead of throwing when the fragment has no valid activity.
         */
        private fun finishActivitySafely(): Boolean {
            if (ActivityHelper.isActivityInvalid(activity)) {
                // 예외 처리 - fragment가 attach되지 않은 상태에서는 수행 불가
                return false
            }

            try {
                requireActivity().finish()
            } catch (ise: IllegalStateException) {
                return false
            }

            return true
        }

        /**
         * Clears history when the isBackButton query value, trimmed and compared
         * case-insensitively, is "false", so " FALSE " also clears. getQueryParameter throws on
         * non-hierarchical URIs, so a parse failure is logged and history is left alone.
         */
        private fun clearHistoryForUrl(view: WebView, url: String) {
            var isBackButton: String? = null

            try {
                val uri = Uri.parse(url)
                isBackButton = uri.getQueryParameter("isBackButton")
            } catch (e: Exception) {
                e.printStackTrace()
                val errorMessage = "${e.message} || Error URL=$url"
                IxrorioLogger.error(TAG, errorMessage)
            }

            if (isBackButton != null && isBackButton.trim()
                    .equals("false", true)) {
                view.clearHistory()
            }
        }

        /**
         * Prefixes and schemes are checked in order, and the first match wins. Returning true
         * keeps WebView from loading by itself, so branches that want to stay on the web page call
         * view.loadUrl explicitly.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            IxrorioLogger.debug(TAG, "URL : $url")
            // With no WebView to navigate, the host activity is closed.
            if (view == null) {
                finishActivitySafely()
                return true
            }
            if (url == null || url.isBlank()) {
                view.loadUrl("")
                return false
            }

            // about:blank is left for WebView to load itself.
            if (url.startsWith("about:blank")) {
                return false
            }

            val parsedUri = Uri.parse(url)
            // Clearing component and selector and adding BROWSABLE makes the launch resolve by
            // action, data and categories instead of an explicit component taken from the URL.
            // With no package nothing starts; a package that is not installed opens its market
            // page, except for the two package names listed, which are only logged. Any parse or
            // launch exception is logged, and the URL is still consumed.
            if (isIntentScheme(url)) {
                // 신용카드 등 외부 APP 연동을 위해 intent scheme를 지원한다.

                IxrorioLogger.info(TAG, "intent url : $url")
                try {
                    // parseUri 로 intent scheme 을 처리한다.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    val packageName = intent.getPackage()
                    packageName?.let {
                        val context = view.context

                        // 패키지가 설치되었는지 확인한다.
                        if (PackageHelper.isPackageInstalled(context, it)) {
                            startActivitySafely(context, intent)
                        } else {
                            // ixrorio OTP를 제외한 다른 케이스는 마켓 인텐트 처리한다.
                            if ("com.nhn.hangameotp".equals(it, true)
                                || "com.nhn.hangameotp.qa".equals(it, true)
                            ) {
                                IxrorioLogger.info(
                                    TAG, "The package [" + it
                                            + "] is not installed in this device. Check Ixrorio OTP for the authorization."
                                )
                            } else {
                                startActivitySafely(context, PackageHelper.getMarketIntent(it))
                            }
                        }
                    }
                    return true
                } catch (e: Exception) {
                    IxrorioLogger.error(
                        TAG, "Raised exception when launching a application of the credit card : " +
                            e.message, e
                    )
                    return true
                }

            } else if (url.startsWith("https://hangameid/appCallback.nhn")) {
                // 앱 로그인 완료시 호출 되는 callback uri
                val uri = Uri.parse(url)
                val code = uri.getQueryParameter("code")
                val receivedState = uri.getQueryParameter("state")

                // A state mismatch ends the login with client error 310 before the code is looked
                // at.
                if (!receivedState.equals(PkceSession.current().state, false)) {
                    finishWithError(
                        AuthClientException(
                            TAG,
                            310,
                            ""
                        )
                    )
                    return true
                }

                if (code.isNullOrBlank()) {
                    finishWithError(
                        AuthClientException(
                            TAG,
                            IxrorioIDError.AUTH_INVALID_OAUTH_CODE,
                            ""
                        )
                    )
                } else {
                    // The code and the PKCE code verifier are saved as the current token only when
                    // authParams exists, and finishWithError(null) then ends the flow without an
                    // error.
                    authParams?.snsCode?.let { snsCode ->
                        // authorization code 를 저장한다.
                        AuthManager.setCurrentToken(
                            AuthToken(code, PkceSession.current().codeVerifier, snsCode)
                        )
                    }
                    finishWithError(null)
                }
            } else if (parsedUri.scheme.equals("hsp", true)) {
                // hsp custom scheme 처리
                IxrorioLogger.debug(TAG, "HSP custom scheme. The action : " + parsedUri.authority)
                if (parsedUri.authority.equals("getPhoneNumber", true)) {
                    phoneNumberUrl = url // 전화번호를 포함한 url 조합을 위해서.
                    val phoneNumberPermission = PhoneUtil.getPhoneNumberPermission(context)

                    // 전화번호 권한 요청
                    val neededRequests: Array<String> = arrayOf(phoneNumberPermission)
                    // When the permission is already held, requestPermission returns false and the
                    // page loads at once; otherwise loading waits for onRequestPermissionsResult
                    // with code 100.
                    if (!PhoneUtil.requestPermission(
                            this@WebLoginFragment,
                            100,
                            neededRequests
                        )
                    ) {
                        // 권한 모두 갖고 있으면, 바로 전화번호 페이지로
                        loadPhoneNumberPage()
                    }

                } else if (parsedUri.authority.equals("getPaycoSmsAuthInfo", true)) {
                    // PaycoSmsCallback gets the WebView and this URL, so it can reply to the page
                    // that asked.
                    smsReceiver?.requestPaycoSmsAuthInfo(PaycoSmsCallback(view, url))
                } else if ("closeView".equals(parsedUri.authority, true)) {
                    finishActivitySafely()
                } else {
                    IxrorioLogger.debug(
                        TAG,
                        "The action(" + parsedUri.authority + ") is not defined. loadUrl(null)"
                    )
                    view.loadUrl("")
                }

            } else if (url.startsWith(ApiUrl.getUrl(context, "withdrawalComplete")!!)) {
                setWithdrawn(true)
                PreferenceHelper.remove(context, "com.pridalio.android.ixrorio.easylogin.snscode")
                titleMenuView.setLeftIconVisibility(false)
                view.loadUrl(url)
            } else if (url.startsWith("hid://withdraw/complete")) {
                finishWithError(null)
                return true
            } else if (url.startsWith("hid://identity/verification")) {
                // HID 본인인증 callback 처리
                // hid://identity/verification?token=<token>&resultCode=<resultCode>&resultMessage=<resultMessage>

                val newUri = Uri.parse(url).buildUpon().build()

                // A missing resultCode gives null here, and a missing or blank resultMessage also
                // ends the login with unknown error 501 carrying both values.
                val resultCode: Int? = newUri.getQueryParameter("resultCode")?.toInt()
                val resultMessage = newUri.getQueryParameter("resultMessage")

                if (resultCode == null || resultMessage == null || resultMessage.isBlank()) {
                    finishWithError(
                        AuthUnknownException(
                                TAG,
                                501,
                                "result code : $resultCode, result message : $resultMessage"
                            )
                    )
                    return true
                }

                // token may be null; the response travels to the caller as an Intent extra under
                // AUTH_VERIFICATION_RESPONSE.
                val authResponse = AuthVerificationResponse(
                    token = newUri.getQueryParameter("token"),
                    resultCode = resultCode,
                    resultMessage = resultMessage
                )

                val intent = Intent().apply {
                    putExtra(AUTH_VERIFICATION_RESPONSE, authResponse)
                }

                finishWithResult(null, intent)
            } else if (url.startsWith("sdk://callback")) {
                val uri = Uri.parse(url)
                val code = uri.getQueryParameter("code")
                val receivedState = uri.getQueryParameter("state")

                if (receivedState != PkceSession.current().state) {
                    finishWithError(
                        AuthClientException(
                            TAG,
                            310, ""
                        )
                    )
                    return true
                }

                if (code.isNullOrBlank()) {
                    finishWithError(
                        AuthClientException(
                            TAG,
                            IxrorioIDError.AUTH_INVALID_OAUTH_CODE, ""
                        )
                    )
                } else {
                    authParams?.snsCode?.let { snsCode ->
                        // authorization code 를 저장한다.
                        AuthManager.setCurrentToken(
                            AuthToken(code, PkceSession.current().codeVerifier, snsCode)
                        )
                    }
                    finishWithError(null)
                }
            } else if (url.startsWith("market://")) {
                val marketContext = view.context ?: run {
                    IxrorioLogger.warn(TAG, "context is null.")
                    return false
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivitySafely(marketContext, intent)

            } else {
                // Every other URL stays in this WebView.
                IxrorioLogger.debug(TAG, "loadUrl($url)")
                view.loadUrl(url)
            }

            return true
        }

        /**
         * Intent 객체가 존재할경우 실행시킨다.
         *
         * @param intent 실행시킬 intent
         */
        private fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                IxrorioLogger.warn(TAG, "No activity handles $intent")
            }
        }
    }

    /**
     * TAG also serves as the source string of the client and unknown exceptions, and
     * AUTH_VERIFICATION_RESPONSE is the extra key for the verification result.
     */
    companion object {
        private const val TAG = "WebLoginFragment"
        private const val AUTH_VERIFICATION_RESPONSE = "verification_response"
    }
}
