package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiLauncher;

/**
 * A provider's login service: initialize registers its view and the service; login starts a login, whose
 * result reaches the game through HSPSilosService.
 */
public abstract class IdpLoginServiceAbstract {

    public abstract void initialize(Context context);

    /** Starts the login; the result returned tells only whether it started. */
    public abstract HSPResult login(Activity activity, String oAuthProvider);

    /** Opens the provider's login view ("auth.login." and the provider), which logs in. */
    protected HSPResult autoAndManualLogin(Activity activity, String oAuthProvider) {
        if (HSPUiLauncher.getInstance().launch("auth.login." + oAuthProvider)) {
            return HSPResult.getResult("LOGINSERVICE", 0);
        }
        return HSPResult.getResult("LOGINSERVICE", -2130653182, 0, "No login view for " + oAuthProvider);
    }
}
