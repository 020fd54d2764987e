package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * A provider's side of the platform's token login: told the login's result, and told to log out of the
 * provider when the member logs out of the platform.
 */
public abstract class LoginUtilCB {

    protected abstract void onIdpLogout();

    protected abstract void onOAuthLoginListener(HSPResult result);
}
