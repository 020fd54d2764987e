/*
 * Runs IxrorioID login for the HSP login service inside a short-lived activity. onCreate builds
 * the SDK configuration from the "ixrorio" IdP info and HSP settings, initialises IxrorioID and
 * starts a silent login. On success, tokenLogin saves the SDK access token and exchanges it with
 * the login server through LoginUtil, and IxrorioCB receives that outcome. Cancels and failures go
 * through stopInLoginProcess, which publishes an HSPResult and finishes the activity. The static
 * lock, isFinishing flag and instance field let static callers finish the running activity, and
 * onDestroy uses the flag to tell a requested finish from any other close.
 */
package com.obdano.hsp.auth.hangameid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.obdano.hsp.auth.hanlogin.IxrorioLoginService;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConfiguration;
import com.pridalio.android.hangameid.IxrorioIDDataCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import org.json.JSONObject;

public class IxrorioLoginActivity extends Activity {
	private static final String TAG = IxrorioLoginActivity.class.getSimpleName();
	private static final Object lock = new Object();
	/**
	 * Written only by requestDestroy, under the lock, and read by onDestroy without it. A destroy
	 * with no earlier requestDestroy is reported as result 16389.
	 */
	private static volatile boolean isFinishing;
	private static Activity instance;
	private LncIdpInfo mLncIdpInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate is start.");

		IxrorioLoginService.setIxrorioIDSDKLogin();

		// Static so the static requestDestroy and ixrorioLogout can reach the running activity;
		// requestDestroy clears it.
		instance = this;
		// Reset on each launch so that a requestDestroy from an earlier run does not hide a forced
		// close of this one.
		isFinishing = false;

	    mLncIdpInfo = LncInfoManager.getIdpInfo("ixrorio");
		Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);
		
		// init
		ServerType serverType = ServerType.REAL;
		// Any launching zone other than the real one selects the ALPHA server.
		boolean hspIsRealZone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();

		if (!hspIsRealZone) {
			serverType = ServerType.ALPHA;
		}
		Log.i(TAG, "serverType : " + serverType);

		boolean showDebugLog = false;
		// The SDK debug log is on only when the HSP debug level is "HIGH", compared without case.
		if ("HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel())) {
			showDebugLog = true;
		}
		Log.i(TAG, "showDebugLog : " + showDebugLog);

		String serviceName = AppUtil.getDefaultAppName(getApplicationContext());
		Log.i(TAG, "serviceName : " + serviceName);

		// svcId stays empty when the reserved info is not JSON or has no svcId.android entry; for
		// example, reserved {"svcId":{"android":"x"}} yields "x".
		String svcId = "";
		try {
			JSONObject jsonObject = new JSONObject(mLncIdpInfo.getReserved());
			JSONObject svcIdObject = jsonObject.getJSONObject("svcId");
			svcId = svcIdObject.getString("android");
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred : " + e.getMessage());
		}
		Log.i(TAG, "svcId : " + svcId);

		
		String smsHash = HSPConfiguration.getInstance(ResourceUtil.getContext()).getCertificationSmsHash();
		if (!StringUtil.isEmpty(smsHash)) {
			Log.i(TAG, "SMS Hash : " + smsHash);
		}
		IxrorioIDConfiguration.Builder configurationBuilder = new IxrorioIDConfiguration.Builder()
				.setClientId(mLncIdpInfo.getId())
				.setServiceName(serviceName)
				.setServerType(serverType)
				.setShowDebugLog(showDebugLog)
				;
		
		// The optional values are set only when non-empty, so the builder keeps its own defaults
		// otherwise.
		if (!TextUtils.isEmpty(svcId)) {
			configurationBuilder.setSvcId(svcId);
		}
		
		if (!TextUtils.isEmpty(smsHash)) {
			configurationBuilder.setSmsHash(smsHash);
		}
		
		IxrorioIDConfiguration configuration = configurationBuilder.build();
		// IxrorioID must be initialised here, before callLogin starts silentLogin.
		IxrorioID.init(this, configuration);

		callLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "IxrorioLoginActivity::onDestroy()");

		// Publishes the same result as a user cancel, as stopInLoginProcess would, but without
		// requestDestroy because the activity is already being destroyed.
		if (!isFinishing) {
			Log.v(TAG, "IxrorioLoginActivity is terminated forcibly.");
			
			HSPResult hResult = HSPResult.getResult("LOGINSERVICE", 16389);
			HSPSilosService.setLoginResult(hResult);
			LoginUtil.handleResult(hResult);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the IxrorioID SDK can finish any screen it opened for login.
		IxrorioID.onActivityResult(this, requestCode, resultCode, data);
	}

	private void callLogin() {
        IxrorioIDDataCallback<AuthToken> callback = new IxrorioIDDataCallback<AuthToken>() {
            @Override
            public void onCallback(AuthToken data, IxrorioIDException error) {
            	if (IxrorioID.isSuccess(error)) {
            		tokenLogin();
            	} else if (error.getCode() == IxrorioIDError.USER_CANCELED) {
            		HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
            		stopInLoginProcess(result);
            	} else {
            		Log.d(TAG, "[IxrorioID] login onFail() : " + error.toString());
            		
            		HSPResult result;
    				// Network failures map to code 4108 and any other SDK error to -2130653182;
    				// both carry the SDK's own code and message.
    				if (error.getCode() == IxrorioIDError.NETWORK_CONNECTION_FAILED
    						|| error.getCode() == IxrorioIDError.NETWORK_HTTP_ERROR) {
    					result = HSPResult.getResult("LOGINSERVICE", 4108, error.getCode(), error.getMessage());
    				} else {
    					result = HSPResult.getResult("LOGINSERVICE", -2130653182, error.getCode(), error.getMessage());
    				}
            		stopInLoginProcess(result);
            	}
            }
        };

		IxrorioID.silentLogin(this, callback);

	}

	/**
	 * The result is recorded and handed to LoginUtil before requestDestroy, which sets isFinishing
	 * so the later onDestroy does not report a second result.
	 */
	public void stopInLoginProcess(HSPResult result) {
		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		requestDestroy();
	}

	public void tokenLogin() {
		Log.d(TAG, "tokenLogin");
		// The token is read back from IxrorioID rather than from the callback's data argument.
		String accessToken = IxrorioID.getAuthToken().accessToken;
		
		// ixrorioLogout overwrites this key with an empty string.
		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
				"silos.login.ixrorio.accesstoken", accessToken);

    	String hspClientId = LncInfoManager.getIdpClientId();
    	String snsClientId = mLncIdpInfo.getId();
    	String snsClientSecret = mLncIdpInfo.getSecret();
    	String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");

    	// The query is appended directly to the toastLoginUrl base. Only the access token is
    	// URL-encoded; the client ids and secret are inserted as they are.
    	tokenUrl += "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=ixrorio&clientId="+hspClientId+"&snsClientId="+snsClientId+"&snsClientSecret="+snsClientSecret+"&snsToken="+StringUtil.getUrlEncodedString(accessToken);

		LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new IxrorioCB()); 
	}

	/**
	 * Sets isFinishing even when no activity is running, and clears instance so a second call
	 * finishes nothing.
	 */
	public static void requestDestroy() {
		Log.d(TAG, "requestDestroy");

		synchronized (lock) {
			isFinishing = true;

			if (instance != null) {
				instance.finish();
				instance = null;
			}
		}
	}

	public static void ixrorioLogout() {
		Log.d(TAG, "ixrorioLogout");

		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
				"silos.login.ixrorio.accesstoken", "");

		// Passes the static instance, which is null once requestDestroy has run.
		IxrorioID.logout(instance, null);
	}

	public class IxrorioCB extends LoginUtilCB {
		private final String TAG = IxrorioCB.class.getSimpleName();

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
			ixrorioLogout();
		}

		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");

			// A success records ixrorio as the last provider. The listed failure codes also log
			// out of IxrorioID and clear the saved token. Every path then finishes the activity.
			if (result != null && result.isSuccess()) {
				PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "ixrorio");
			} else if (result != null) {
				int code = result.getCode();
				// Only these five failure codes also trigger an IdP logout; other failures just
				// finish the activity.
				if (code == 327697
						|| code == 8199
						|| code == 327696
						|| code == 1310831
						|| code == 1310829) {
					ixrorioLogout();
				}
			}
			requestDestroy();
		}
	}
}
