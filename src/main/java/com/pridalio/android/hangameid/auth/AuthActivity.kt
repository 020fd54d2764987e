package com.pridalio.android.hangameid.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.pridalio.android.hangameid.AuthActionType
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.IxrorioIDError
import com.pridalio.android.hangameid.http.ApiUrl
import com.pridalio.android.hangameid.http.PkceSession

/**
 * The login screen that AuthManager opens for every action type: WebLoginFragment with the intent's
 * extras, or, for CUSTOM_TAB_LOGIN, the login page in a Custom Tabs browser, whose callback address the
 * manifest routes back here. The result goes out through AuthManager.setErrorResult.
 */
class AuthActivity : FragmentActivity() {
    private var customTabsOpened = false
    private var customTabsShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        if (intent.getSerializableExtra("authActionType") == AuthActionType.CUSTOM_TAB_LOGIN) {
            openCustomTabs()
            return
        }
        val fragment = WebLoginFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    private fun openCustomTabs() {
        val session = PkceSession.current()
        val loginUri = Uri.parse(ApiUrl.getUrl(this, "simpleLogin")).buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", CALLBACK_URL)
            .appendQueryParameter("client_id", IxrorioID.getConfiguration()?.clientId ?: "")
            .appendQueryParameter("state", session.state)
            .appendQueryParameter("code_challenge", session.codeChallenge)
            .appendQueryParameter("code_challenge_method", "S256")
            .build()
        // A Custom Tabs browser recognizes the intent by its session extra.
        val extras = Bundle()
        extras.putBinder("android.support.customtabs.extra.SESSION", null)
        val browserIntent = Intent(Intent.ACTION_VIEW, loginUri)
            .setPackage(intent.getStringExtra("customTabsBrowser"))
            .putExtras(extras)
        customTabsOpened = true
        startActivity(browserIntent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data ?: return
        val code = uri.getQueryParameter("code")
        val error = when {
            uri.getQueryParameter("state") != PkceSession.current().state -> AuthClientException(TAG, 310, "")
            code.isNullOrBlank() -> AuthClientException(TAG, IxrorioIDError.AUTH_INVALID_OAUTH_CODE, "")
            else -> null
        }
        if (error == null) {
            AuthManager.setCurrentToken(AuthToken(code, PkceSession.current().codeVerifier, ""))
        }
        AuthManager.setErrorResult(this, error)
        finish()
    }

    override fun onPause() {
        super.onPause()
        customTabsShown = customTabsOpened
    }

    override fun onResume() {
        super.onResume()
        // Back from the browser without its callback: the user closed the login page.
        if (customTabsShown && !isFinishing) {
            finish()
        }
    }

    companion object {
        private const val TAG = "AuthActivity"
        private const val CALLBACK_URL = "https://hangameid/appCallback.nhn"
    }
}
