/*
 * Handles a login request that arrives as an intent data URI: onCreate reads the code and
 * targetClientId query parameters into fields, then openLoginView waits for AuthManager to be
 * ready and chooses a fragment. When AccountHelper reports a simple account for the application
 * context, SimpleLoginFragment replaces the content under a fixed tag; otherwise
 * WebViewLoginFragment is added. Both fragments get the two parameters and an AuthActionType in
 * their argument bundle, so the fields must be set before openLoginView runs. The public launch
 * and show methods let other code swap the shown fragment, with or without a back stack entry.
 */
package com.pridalio.android.hangameid.auth.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDCallback;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.auth.AuthManager;
import com.pridalio.android.hangameid.auth.IxrorioLogger;
import com.pridalio.android.hangameid.ui.FragmentHelper;
import com.pridalio.android.hangameid.util.PreferenceLoader;

public class SchemeLoginActivity extends Activity {
    private static final String TAG = "SchemeLoginActivity";

    /**
     * Tag that both launchSimpleLogin and showSimpleFragment place the simple login fragment
     * under.
     */
    private static final String SIMPLE_FRAGMENT_TAG = "ixrorio_auth_simple_fragment";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_TARGET_CLIENT_ID = "targetClientId";

    /**
     * Values from the launching URI; either stays null when the URI lacks that parameter, and that
     * null is passed on in the fragment bundle.
     */
    private String code = null;
    private String targetClientId = null;

    public void launchWebViewFragment(Bundle args) {
        FragmentHelper.replace(this, new WebViewLoginFragment(), args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_pridalio_android_ixrorio_base_frame);

        // This setup runs only when IxrorioID reports it is not initialized. Both calls take the
        // application context, not this activity.
        if (!IxrorioID.isInitialized()) {
            Context applicationContext = getApplicationContext();
            PreferenceLoader.load(applicationContext, "com.pridalio.android.ixrorio.easylogin");
            AccountHelper.init(applicationContext, IxrorioID.isShowEnabledLog());
        }

        Intent intent = getIntent();
        // An activity started without an intent or without a data URI has nothing to log in with,
        // so it closes at once.
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        code = uri.getQueryParameter(PARAM_CODE);
        targetClientId = uri.getQueryParameter(PARAM_TARGET_CLIENT_ID);

        // A failure reported through this callback is logged and closes the activity; on success
        // the chosen fragment stays on screen.
        openLoginView(this, new IxrorioIDCallback() {
            @Override
            public void onCallback(IxrorioIDException exception) {
                if (!IxrorioID.isSuccess(exception)) {
                    IxrorioLogger.error(TAG, exception.getMessage(), exception);
                    finish();
                }
            }
        });
    }

    private void launchWebViewLogin() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthActionType.SCHEME_WEBVIEW_LOGIN);
        bundle.putString(PARAM_CODE, code);
        bundle.putString(PARAM_TARGET_CLIENT_ID, targetClientId);
        // Unlike launchSimpleLogin, this adds rather than replaces, so the web view fragment goes
        // on top of whatever the frame already holds.
        FragmentHelper.add(this, new WebViewLoginFragment(), bundle);
    }

    public void openLoginView(final Activity activity, final IxrorioIDCallback callback) {
        IxrorioLogger.debug(TAG, "openLoginView()");
        // The Runnable holds the fragment choice, and the caller's callback is handed to
        // ensureReady unchanged; the false flag is passed as is.
        AuthManager.getInstance().ensureReady(false, new Runnable() {
            @Override
            public void run() {
                // The account check uses the application context of the activity passed in, not
                // necessarily this one, since openLoginView is public.
                if (AccountHelper.hasSimpleAccount(activity.getApplicationContext())) {
                    launchSimpleLogin();
                } else {
                    launchWebViewLogin();
                }
            }
        }, callback);
    }

    private void launchSimpleLogin() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthActionType.SCHEME_SIMPLE_LOGIN);
        bundle.putString(PARAM_CODE, code);
        bundle.putString(PARAM_TARGET_CLIENT_ID, targetClientId);
        FragmentHelper.replace(this, new SimpleLoginFragment(), bundle, SIMPLE_FRAGMENT_TAG);
    }

    public void showSimpleFragment(Bundle args) {
        FragmentHelper.replaceWithBackStack(this, new SimpleLoginFragment(), args, SIMPLE_FRAGMENT_TAG);
    }

    public void launchLoginFragment(Bundle args) {
        FragmentHelper.replaceWithBackStack(this, new WebViewLoginFragment(), args);
    }
}
