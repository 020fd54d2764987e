package com.obdano.hsp.auth.hanlogin;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.hanlogin.view.IxrorioLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class IxrorioLoginService extends IdpLoginServiceAbstract {
	
	private static final String TAG = "IxrorioLoginService";

	/** IxrorioLoginActivity calls it when the login runs through the IxrorioID SDK; it is logged. */
	public static void setIxrorioIDSDKLogin() {
		Log.d(TAG, "setIxrorioIDSDKLogin");
	}

	@Override
	public void initialize(final Context context) {
		Log.d(TAG, "initialize");
		
		// Binds the login URI to IxrorioLoginView in portrait, with top bar but without GNB or
		// history.
		HSPUiFactory.registerUiUri("auth.login.ixrorio", IxrorioLoginView.class.getName(), "_orientation=portrait&_gnbShow=false&_history=false&_topbarShow=true");
		
		// Registers this instance in ToastLoginService's shared map, keyed by the Ixrorio provider
		// name.
		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.IXRORIO.getName(), this);
	}

	@Override
	public HSPResult login(final Activity activity, final String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		
		return autoAndManualLogin(activity, oAuthProvider);
	}
}
