package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

public final class LoginUtil {

    private static final String TAG = LoginUtil.class.getSimpleName();

    /** The callback of the provider that the member is logged in with. */
    static LoginUtilCB sLoggedInCB;

    private LoginUtil() {
    }

    /** Ends a login: the platform's login views close. */
    public static void handleResult(HSPResult result) {
        Log.d(TAG, "handleResult : " + result);
        HSPUiLauncher.getInstance().closeAllView();
    }

    /**
     * The platform's token login: the login server exchanges the provider's token in the URL for the
     * platform's member. The game, the views and the callback get the result, on the UI thread.
     */
    public static void loginByOAuthWithTokenUrl(final String tokenUrl, final LoginUtilCB callback) {
        Log.d(TAG, "loginByOAuthWithTokenUrl");
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult result;
                long memberNo = 0;
                try {
                    JSONObject json = HttpUtil.getJSON(tokenUrl);
                    int code = json.getInt("resultCode");
                    memberNo = json.optLong("memberNo");
                    result = code == 0 ? HSPResult.getResult("LOGINSERVICE", 0)
                            : HSPResult.getResult("LOGINSERVICE", code, code, json.optString("resultMessage"));
                } catch (Exception e) {
                    result = HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, "token login failed : " + e);
                }
                final HSPResult loginResult = result;
                final long loginMemberNo = memberNo;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginResult.isSuccess()) {
                            HSPCore.getInstance().setMemberNo(loginMemberNo);
                            sLoggedInCB = callback;
                        }
                        HSPSilosService.setLoginResult(loginResult);
                        handleResult(loginResult);
                        callback.onOAuthLoginListener(loginResult);
                    }
                });
            }
        });
    }
}
