/*
 * Activity used to add an account. It makes sure the ID library is initialized, waits for the auth
 * manager to be ready, and then either opens the login view or shows an error and closes. A
 * successful login hands a bundle with the account name and type back through
 * setAccountAuthenticatorResult before finishing. All failures that reach failureCallback show the
 * exception message as a toast and end the activity.
 */
package com.pridalio.android.hangameid.account;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDCallback;
import com.pridalio.android.hangameid.IxrorioIDDataCallback;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.pridalio.android.hangameid.ui.ToastHelper;
import com.pridalio.android.hangameid.util.IxrorioUiHelper;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
    private final static String logTag = AuthenticatorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the library is not set up yet, it tries to set it up from account manager data; if
        // that still fails there is nothing to authenticate against, so the activity closes.
        if (!IxrorioID.isInitialized()) {
            IxrorioID.initFromAccountManager(this);
            if (!IxrorioID.isInitialized()) {
                finish();
                return;
            }
        }

        // Login starts only once the auth manager reports ready; a failure goes to failureCallback
        // instead.
        com.pridalio.android.hangameid.auth.AuthManager.getInstance().ensureReady(false,
                new Runnable() {
                    @Override
                    public void run() {
                        startSimpleAccountAuth();
                    }
                }, failureCallback);
    }

    /**
     * Shared by the readiness check and the login callback. A result that isSuccess accepts is
     * ignored; anything else is logged, shown as a long toast, and ends the activity.
     */
    private final IxrorioIDCallback failureCallback = new IxrorioIDCallback() {
        @Override
        public void onCallback(IxrorioIDException e) {
            if (!IxrorioID.isSuccess(e)) {
                e.printStackTrace();
                Log.w(logTag, e.getMessage());

                ToastHelper.showToast(AuthenticatorActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                finish();
            }
        }
    };

    private void startSimpleAccountAuth() {
        if (AccountHelper.canAddSimpleAccount()) {
            // The login screen's result comes back to onActivityResult; once the ID is kept on this
            // device, the account manager gets its name and type, and this activity closes.
            IxrorioID.openLoginView(this, new IxrorioIDDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken token, IxrorioIDException e) {
                    if (!IxrorioID.isSuccess(e)) {
                        failureCallback.onCallback(e);
                        return;
                    }
                    Bundle result = new Bundle();
                    // The name is built from the current server type and the login ID carried in
                    // the token.
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, AccountHelper.toAccountName(IxrorioID.getServerType(), token.loginID));
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountHelper.getAccountType(getApplicationContext()));
                    // The authenticator activity reports this bundle to the account manager when
                    // it finishes, so it must be set before finish().
                    setAccountAuthenticatorResult(result);
                    finish();
                }
            }, AuthActionType.SIMPLE_ACCOUNT);
        } else {
            // When no more simple accounts may be added, the error message is a string resource
            // formatted with the number 5.
            ToastHelper.showToast(AuthenticatorActivity.this, String.format(
                    IxrorioUiHelper.getString(
                            getApplicationContext(), "com_pridalio_android_ixrorio_account_manager_error_max_simple_id"
                    ), 5
            ), Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the library whatever its request code.
        IxrorioID.onActivityResult(this, requestCode, resultCode, data);
    }
}
