package com.pridalio.android.hangameid.base;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.hangameid.IxrorioID;

/**
 * Base of the SDK's screens. A token that the server refuses is renewed by logging in again in the login
 * view, whose result comes back here and goes to the SDK.
 */
public class BaseActivity extends Activity {
    private boolean reloginInProgress = false;

    protected boolean isReloginInProgress() {
        return reloginInProgress;
    }

    /**
     * Opens the login view; the relogin counts as in progress until it ends.
     */
    protected void requestRelogin() {
        reloginInProgress = true;
        IxrorioID.openLoginView(this, (authToken, exception) -> reloginInProgress = false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IxrorioID.onActivityResult(this, requestCode, resultCode, data);
    }
}
