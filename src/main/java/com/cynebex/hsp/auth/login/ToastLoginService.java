package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's login: loads the providers' login modules, and logs in with the provider's service, or
 * with its registered login view when the provider has no service of its own.
 */
public final class ToastLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = ToastLoginService.class.getSimpleName();

    /** The login services of the loaded modules, by provider name. */
    public static final Map<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();

    /** The login modules with a service of their own, loaded by name where the game holds them. */
    private static final String[] IDP_LOGIN_SERVICES = { "com.obdano.hsp.auth.hanlogin.IxrorioLoginService" };

    private static ToastLoginService sInstance;

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        HSPUiFactory.registerUiUri("auth.login.google", GoogleLoginView.class.getName(), "_orientation=portrait&_gnbShow=false&_history=false&_topbarShow=false");
        HSPUiFactory.registerUiUri("auth.login.payco", "com.obdano.hsp.auth.paycologin.PaycoLoginActivity", "");
        for (String name : IDP_LOGIN_SERVICES) {
            try {
                ((IdpLoginServiceAbstract) Class.forName(name).newInstance()).initialize(context);
            } catch (Exception e) {
                Log.w(TAG, name + " is not loaded : " + e);
            }
        }
    }

    @Override
    public HSPResult login(Activity activity, String oAuthProvider) {
        return autoAndManualLogin(activity, oAuthProvider);
    }

    /**
     * The game's login with a provider ("ixrorio", "payco", "google"): gets the launching info, then starts
     * the provider's login. The callback gets the result.
     */
    public static void login(final Activity activity, final String oAuthProvider, HSPSilosService.LoginCB callback) {
        Log.i(TAG, "login : " + oAuthProvider);
        HSPSilosService.setLoginCB(callback);
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                final boolean launched = LncInfoManager.requestLaunchingInfo();
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!launched) {
                            HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, "No launching info"));
                            return;
                        }
                        if (sInstance == null) {
                            sInstance = new ToastLoginService();
                            sInstance.initialize(activity);
                        }
                        IdpLoginServiceAbstract service = mIdpLoginMap.containsKey(oAuthProvider) ? mIdpLoginMap.get(oAuthProvider) : sInstance;
                        HSPResult result = service.login(activity, oAuthProvider);
                        if (!result.isSuccess()) {
                            HSPSilosService.setLoginResult(result);
                        }
                    }
                });
            }
        });
    }

    /** Logs the member out of the platform and of the provider it logged in with. */
    public static void logout() {
        Log.i(TAG, "logout");
        HSPCore.getInstance().setMemberNo(0);
        if (LoginUtil.sLoggedInCB != null) {
            LoginUtil.sLoggedInCB.onIdpLogout();
            LoginUtil.sLoggedInCB = null;
        }
    }
}
