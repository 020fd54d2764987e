package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;

/**
 * The platform's login service on the game's side: it holds the game's callback of the login that runs
 * and hands it that login's result, once.
 */
public final class HSPSilosService {
	private static final String TAG = "HSPSilosService";

	/** The game's login callback. */
	public interface LoginCB {
		void onLogin(HSPResult result);
	}

	private static LoginCB sLoginCB;

	private HSPSilosService() {
	}

	public static synchronized void setLoginCB(LoginCB callback) {
		sLoginCB = callback;
	}

	public static void setLoginResult(HSPResult result) {
		Log.i(TAG, "login result : " + result);
		LoginCB callback;
		synchronized (HSPSilosService.class) {
			callback = sLoginCB;
			sLoginCB = null;
		}
		if (callback != null) {
			callback.onLogin(result);
		}
	}
}
