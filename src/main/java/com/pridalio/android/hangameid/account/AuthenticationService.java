/*
 * Bound service that builds one authenticator when the service is created and hands that
 * authenticator's binder to every client that binds, so the system reaches the account
 * authenticator through it.
 */
package com.pridalio.android.hangameid.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {
    private final static String logTag = AuthenticationService.class.getSimpleName();

    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        // Nothing to do
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, because the authenticator field is only set there.
        return authenticator.getIBinder();
    }
}
