/*
 * Runs the Google sign-in as a sub-activity and, when it succeeds, passes the returned ID token to
 * the platform's token login. The token login runs on a pool thread and answers on the UI thread
 * through GoogleCB. onCreate reads the "google" entry from the launching info, so that info must
 * already be loaded: its client id goes into both the sign-in request and the token URL. Each
 * sign-in outcome ends in finishWithResult, which sets the result code with detail_code and
 * detail_message extras and closes the activity.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.signin.GoogleSignInActivity;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

/**
 * Signs in with Google, then exchanges the ID token at the platform's login server. Its result codes are
 * the ones GoogleLoginView maps: 7101 when the token login has reported its result, 7103 when the user
 * canceled, 7106 when the sign-in failed, 7105 when it closes before any of these.
 */
public class GoogleLoginActivity extends Activity {

    private static final String TAG = GoogleLoginActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult checks; results for any other request code are ignored
     * and leave the activity open.
     */
    private static final int RC_SIGN_IN = 9001;

    private LncIdpInfo mLncIdpInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result, so closing before the sign-in or the token login answers reports 7105;
        // finishWithResult replaces it later.
        setResult(7105);

        mLncIdpInfo = LncInfoManager.getIdpInfo("google");
        Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);
        startActivityForResult(GoogleSignInActivity.getSignInIntent(this, mLncIdpInfo.getId()), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The activity stays open after this call until GoogleCB reports the token login's
            // result.
            tokenLogin(data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN));
        } else if (resultCode == RESULT_CANCELED) {
            finishWithResult(7103, 0, "The user canceled the sign-in.");
        } else {
            // For any other result code, the sign-in's status code (0 when the extra is absent)
            // and its status message become the detail.
            finishWithResult(7106, data.getIntExtra(GoogleSignInActivity.EXTRA_STATUS_CODE, 0),
                    data.getStringExtra(GoogleSignInActivity.EXTRA_STATUS_MESSAGE));
        }
    }

    private void finishWithResult(int resultCode, int detailCode, String detailMessage) {
        setResult(resultCode, new Intent().putExtra("detail_code", detailCode).putExtra("detail_message", detailMessage));
        finish();
    }

    private void tokenLogin(String idToken) {
        Log.d(TAG, "tokenLogin");
        // Base URL of the login server, taken from the launching info. The query then adds the
        // platform's client id, the Google client id and secret, and the URL-encoded ID token.
        String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
        tokenUrl += "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=google&clientId=" + LncInfoManager.getIdpClientId()
                + "&snsClientId=" + mLncIdpInfo.getId() + "&snsClientSecret=" + mLncIdpInfo.getSecret()
                + "&snsToken=" + StringUtil.getUrlEncodedString(idToken);
        LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new GoogleCB());
    }

    private class GoogleCB extends LoginUtilCB {

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            // Reached through LoginUtil.sLoggedInCB when ToastLoginService.logout runs after this
            // login succeeded.
            GoogleSignInActivity.signOut();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");
            if (result.isSuccess()) {
                // Only a successful login records Google as the last provider; a failed one still
                // closes with 7101.
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "google");
            }
            // The token login has reported its result, a failure too.
            finishWithResult(7101, result.getCode(), result.toString());
        }
    }
}
