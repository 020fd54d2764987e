/*
 * Runs Payco login through PaycoLoginManager for the HSP login service, using the "neid" IdP info.
 * onCreate configures and initialises the manager, then either goes straight to tokenLogin when
 * the manager already holds an access token or starts an interactive login with a listener. Each
 * listener path calls finishedSafely from HSPAbstractActivity before it continues. Success leads
 * to tokenLogin, which saves the token and sends it to the login server through LoginUtil, with
 * PaycoCB handling the outcome; failures and cancels go through stopInLoginProcess. The static
 * instance lets static code finish the running activity, and onDestroyUnsafely reports a failure
 * when the base class calls it.
 */
package com.obdano.hsp.auth.paycologin;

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
import com.ixrorio.hsp.ui.HSPAbstractActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.util.Hashtable;

import org.json.JSONObject;

public class PaycoLoginActivity extends HSPAbstractActivity {
	private static final String TAG = PaycoLoginActivity.class.getSimpleName();
	private static final Object lock = new Object();
	/**
	 * Set in onCreate and cleared only by requestDestroy, so static callers can finish whichever
	 * activity is running.
	 */
	private static Activity instance;
	
    private LncIdpInfo mLncIdpInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate is start.");
		
		instance = this;
		
		mLncIdpInfo = LncInfoManager.getIdpInfo("neid");
		Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);		
 		     
		// Any launching zone other than the real one selects the DEMO environment.
		EnvType envType = EnvType.REAL;
		boolean hspIsRealZone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();
		if (!hspIsRealZone) {
			envType = EnvType.DEMO;
		}
		boolean useLog = false;
		if ("HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel())) {
			useLog = true;
		}

		Log.i(TAG, "envType : " + envType);

		// default provider code, replaced by the "company" value of the reserved info if present
		String serviceProviderCode = "IXRORIO";
		try {
			JSONObject jsonObject = new JSONObject(mLncIdpInfo.getReserved());

			// getString throws when "company" is absent, and the catch below then keeps "IXRORIO";
			// an empty value also keeps it.
			String companyCode = jsonObject.getString("company");
			
			if (!TextUtils.isEmpty(companyCode)){
				serviceProviderCode = companyCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception occurred : " + e.getMessage());
		}
		
		Log.i(TAG, "serviceProviderCode : " + serviceProviderCode);

		PaycoLoginManagerConfiguration configuration = new PaycoLoginManagerConfiguration.Builder()
				.setServiceProviderCode(serviceProviderCode)
				.setClientId(mLncIdpInfo.getId())
				.setClientSecret(mLncIdpInfo.getSecret())
				.setAppName(HSPCore.getInstance().getGameActivity().getPackageName())
				.setEnvType(envType)
				.setDebug( useLog )
				.build();
		
	    PaycoLoginManager.getInstance().init( this, configuration);
	    
		// A token left in the manager from an earlier login skips the interactive login screen
		// entirely.
		if (StringUtil.isEmpty(PaycoLoginManager.getInstance().getAccessToken())) {
			Log.d(TAG, "payco SDK don't have token");
			callLogin();
		} else {
			Log.d(TAG, "payco SDK already have token.");
			// finishedSafely precedes tokenLogin here just as in the success listener, so both
			// paths reach tokenLogin in the same state.
			finishedSafely();
			tokenLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	private void callLogin() { 
	    OnLoginListener onLoginListener = new OnLoginListener() {
	        @Override
	        public void onLogin(PaycoLoginExtraResult result) { 
				Log.d(TAG, "[PaycoLoginManager]login onLogin() call");
				
				String servicePromotionReceiveYn = "";
				// servicePromotionReceiveYn is only logged; it stays empty when the extra info
				// lacks that key.
				Hashtable<String, String> extra = result.getExtraInfo();
				if(extra.size()>0 && extra.containsKey("servicePromotionReceiveYn")) {
					servicePromotionReceiveYn = extra.get("servicePromotionReceiveYn");
				}
				Log.d(TAG, "servicePromotionReceiveYn:"+servicePromotionReceiveYn);
				
				finishedSafely();
				tokenLogin();
	        }
	        
	        @Override
	        public void onFail(PaycoLoginError error) {
	        	Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getDisplayMessage());
	        	Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getErrorCode());
	        	
	        	HSPResult result;
	        	// Both cases use outer code -2130653182. A network error puts 4108 inside with the
	        	// error message, while others pass the SDK code with the display message.
	        	if (error.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode()) {
	        		result = HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, error.getErrorMessage());
	        	} else {
	        		result = HSPResult.getResult("LOGINSERVICE", -2130653182, error.getErrorCode(), error.getDisplayMessage());
	        	}
				finishedSafely();
	        	stopInLoginProcess(result);
	        }

	        @Override
	        public void onCancel() { 
        		// A cancel uses code 16389 with no inner code or message.
        		HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
				finishedSafely();
        		stopInLoginProcess(result);
	        }
	    };
	    
	    PaycoLoginManager.getInstance().login(this, onLoginListener);
	}

	/**
	 * Records the result, hands it to LoginUtil, then finishes the activity, in that order.
	 */
	public void stopInLoginProcess(HSPResult result) {
		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		requestDestroy();
	}

	public void tokenLogin() {
		Log.d(TAG, "tokenLogin : ");
		
		String accessToken = PaycoLoginManager.getInstance().getAccessToken();
		
		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
				"silos.login.payco.accesstoken", accessToken);
		
    	String hspClientId = LncInfoManager.getIdpClientId();
    	String snsClientId = mLncIdpInfo.getId();
    	String snsClientSecret = mLncIdpInfo.getSecret();
    	String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
    	// The query is appended directly to the toastLoginUrl base. Only the access token is
    	// URL-encoded, and snsCd is "neid", matching the IdP info read in onCreate.
    	tokenUrl += "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=neid&clientId="+hspClientId+"&snsClientId="+snsClientId+"&snsClientSecret="+snsClientSecret+"&snsToken="+StringUtil.getUrlEncodedString(accessToken);
	    LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new PaycoCB()); 
	}

	/**
	 * Does nothing when instance is already null, so repeated calls finish the activity at most
	 * once.
	 */
	public static void requestDestroy() {
		Log.d(TAG, "requestDestroy");
		
		synchronized (lock) {
			if (instance != null) {
				instance.finish();
				instance = null;
			}
		}
	}

	/**
	 * Unlike ixrorioLogout, this leaves the saved payco token preference as it is. The listener
	 * only logs the outcome.
	 */
	public static void paycoLogout(){
		Log.d(TAG, "paycoLogout");
		
	    OnLogoutListener onLogoutListener = new OnLogoutListener() {
	        @Override
	        public void onFail(PaycoLoginError error) {
	        	Log.e(TAG, "paycoLogout failed : [ErrorCode : " + error.getErrorCode() 
	        			+ ", ErrorMessage : " + error.getErrorMessage() + " ]");
	        }

	        @Override
	        public void onLogout() {
	        	Log.d(TAG, "paycoLogout complete.");
	        }
	    };
	    
	    PaycoLoginManager.getInstance().logout(onLogoutListener);
	}
	
	@Override
	protected void onDestroyUnsafely() {
		Log.e(TAG, "This activity was closed unsafely before processing request.");
		
		HSPResult result = HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, "This activity was destroyed before processing request.");
		stopInLoginProcess(result);
	}
	
	public class PaycoCB extends LoginUtilCB {
    	private final String TAG = PaycoCB.class.getSimpleName();

    	@Override
    	protected void onIdpLogout() {
    		Log.d(TAG, "onIdpLogout");
    		paycoLogout();
    	}
    	
		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");
			
			// Unlike the Ixrorio callback, a failure here never triggers an IdP logout. The
			// activity is finished either way.
			if (result.isSuccess()) {
				// Only a successful result records payco as the last provider.
				Log.d(TAG, "lastLoginOAuthProvider : payco");
				PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "payco");		
			}
			requestDestroy();
		}
	}
}
