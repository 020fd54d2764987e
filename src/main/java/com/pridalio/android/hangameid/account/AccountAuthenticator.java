/*
 * Answers Android's account manager for the simple-login account type. addAccount hands back an
 * intent for AuthenticatorActivity that carries the caller's response object, so that screen can
 * finish the request. The other callbacks throw, return null or report features.
 */
package com.pridalio.android.hangameid.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The authenticator of the simple-login IDs. Adding one (from the system's account settings) leads to
 * AuthenticatorActivity; the IDs have no auth tokens, credentials or features of their own.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        // The response rides in the intent under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE so that the
        // launched screen can send the new account or an error back to the account manager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        // A bundle holding KEY_INTENT, rather than an account name, tells the account manager that
        // a screen has to run before the request can finish.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // The accounts have no features, so only an empty request matches. For example, a request
        // for no features gives true, and a request for one feature gives false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.length == 0);
        return result;
    }
}
