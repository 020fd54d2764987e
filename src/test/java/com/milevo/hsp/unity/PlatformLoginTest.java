/*
 * Runs each login provider through ToastLoginService.login on a Robolectric-launched game and
 * checks the HSPResult codes, the member number and the saved last provider. startPlatform, also
 * used by PaymentTest, clears UnityHost's stack, launches HspUnityActivity, starts PlatformServer
 * with it and initializes HSPCore, in that order. Results from the login entry land in results;
 * tests that build a login activity directly first register the same list with
 * HSPSilosService.setLoginCB. settleUntil pumps UnityHost.settle until provider screens close and
 * results arrive, and lastCode reads the newest result.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;
import com.cynebex.hsp.auth.login.ToastLoginService;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;
import com.google.signin.GoogleSignInActivity;
import com.obdano.hsp.auth.hangameid.IxrorioLoginActivity;
import com.obdano.hsp.auth.paycologin.PaycoLoginActivity;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.auth.AuthActivity;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoServer;
import com.pridalio.android.paycologin.auth.PaycoLoginWebViewActivity;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.standin.PlatformServer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The platform's login with each provider, from the login entry to the result the game gets. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    /**
     * Fresh for each test; index k holds the (k+1)th login result.
     */
    private final List<HSPResult> results = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        startPlatform();
    }

    /** Launches the game as its host does, with the platform and its servers' stand-in. */
    static Activity startPlatform() throws Exception {
        // The stack is static, so activities from the previous test would otherwise still be on it
        // and top() would return one of them.
        UnityHost.stack.clear();
        Activity game = UnityHost.launch(new Intent(RuntimeEnvironment.getApplication(), HspUnityActivity.class));
        // The server is started against the game before HSPCore.initialize; the calls keep this
        // order.
        PlatformServer.start(game);
        HSPCore.initialize(game);
        return game;
    }

    private void login(String provider) {
        // Logs in from whichever activity is newest, which is the game between rounds.
        ToastLoginService.login(UnityHost.top(), provider, results::add);
    }

    private static void settleUntil(BooleanSupplier done) throws Exception {
        // At most 20 settle rounds; the assert fails the test if the condition never holds.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) UnityHost.settle();
        assertTrue(done.getAsBoolean());
    }

    private int lastCode() {
        // Throws on an empty list, so call it only after a result has been waited for.
        return results.get(results.size() - 1).getCode();
    }

    @Test
    public void googleLoginGivesMemberCancelAndEarlyCloseGiveTheirCodes() throws Exception {
        login("google");
        settleUntil(() -> UnityHost.top() instanceof GoogleSignInActivity);
        // Presses the button whose text is "Continue" on the sign-in screen.
        UnityHost.click(UnityHost.top().getWindow().getDecorView(), "Continue");
        // Waiting also for the stack to shrink back to the game makes sure the login view finished
        // before the next round starts.
        settleUntil(() -> results.size() == 1 && UnityHost.stack.size() == 1);
        assertEquals(0, lastCode());
        assertTrue(HSPCore.getInstance().getMemberNo() > 0);
        assertEquals("google", PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider"));

        login("google");
        settleUntil(() -> UnityHost.top() instanceof GoogleSignInActivity);
        // Backing out of the sign-in screen gives a different code, 16389.
        UnityHost.top().onBackPressed();
        settleUntil(() -> results.size() == 2 && UnityHost.stack.size() == 1);
        assertEquals(16389, lastCode());

        login("google");
        settleUntil(() -> UnityHost.top() instanceof GoogleSignInActivity);
        // Finishes the activity just below the sign-in screen while the sign-in screen is still
        // open; this gives 16393.
        UnityHost.stack.get(UnityHost.stack.size() - 2).finish();
        // Only the result count is awaited here, not the stack size.
        settleUntil(() -> results.size() == 3);
        assertEquals(16393, lastCode());
    }

    @Test
    public void ixrorioLoginGivesMemberEarlyCloseGivesUserCanceledLogoutEndsIdLogin() throws Exception {
        HspConfiguration.hspConfigCall(0, "ALPHA");
        // IdHost signs in "tester" on the ID login screen so that IxrorioID holds a token before
        // the platform login begins.
        IdHost.init(UnityHost.top(), "ALPHA");
        IdHost.openLoginView(UnityHost.top());
        settleUntil(() -> UnityHost.top() instanceof AuthActivity);
        IdHost.signInOn(UnityHost.top(), "tester");
        settleUntil(IxrorioID::hasAuthToken);
        // Closes the ID screen so the stack is back to the game before logging in.
        UnityHost.top().finish();
        UnityHost.settle();

        login("ixrorio");
        // No screen is pressed, since the stored ID token lets the login finish by itself.
        settleUntil(() -> results.size() == 1 && UnityHost.stack.size() == 1);
        assertEquals(0, lastCode());
        assertTrue(HSPCore.getInstance().getMemberNo() > 0);
        assertEquals("ixrorio", PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider"));

        // Registered again before each directly built login activity so its result also lands in
        // results.
        HSPSilosService.setLoginCB(results::add);
        // Created and destroyed at once; the early close gives 16389 as the second result.
        Robolectric.buildActivity(IxrorioLoginActivity.class).setup().destroy();
        assertEquals(16389, lastCode());
        // The silent login that was under way still ends in a token login.
        HSPSilosService.setLoginCB(results::add);
        settleUntil(() -> results.size() == 3);

        ToastLoginService.logout();
        // Logout clears both the platform member number and the ID token.
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        assertFalse(IxrorioID.hasAuthToken());
    }

    @Test
    public void paycoLoginGivesMemberCancelAndEarlyCloseGiveTheirCodes() throws Exception {
        // The Payco SDK keeps its first configuration: a new one, as for a new app process.
        Field manager = PaycoLoginManager.class.getDeclaredField("paycoLoginManager");
        manager.setAccessible(true);
        manager.set(null, null);
        // Started after the reset so the new SDK instance talks to this server.
        PaycoServer.start();
        login("payco");
        settleUntil(() -> UnityHost.top() instanceof PaycoLoginWebViewActivity);
        // Completes the web login as "tester" through the redirect.
        PaycoHost.redirect(UnityHost.top(), "tester");
        settleUntil(() -> results.size() == 1 && UnityHost.stack.size() == 1);
        assertEquals(0, lastCode());
        assertTrue(HSPCore.getInstance().getMemberNo() > 0);

        // The SDK keeps its token, so the next login goes straight to the token login.
        HSPSilosService.setLoginCB(results::add);
        ActivityController<PaycoLoginActivity> tokenLogin = Robolectric.buildActivity(PaycoLoginActivity.class).setup();
        // Waits both for the second result and for the token-login activity to finish by itself.
        settleUntil(() -> results.size() == 2 && tokenLogin.get().isFinishing());
        tokenLogin.destroy();
        assertEquals(0, lastCode());
        // Unlike the early close at the end of this test, the token login never logs a 4108
        // detail.
        assertFalse(ShadowLog.getLogsForTag("HSPSilosService").stream().anyMatch(log -> log.msg.contains("4108")));

        ToastLoginService.logout();
        // The Payco token is cleared some time after logout, so this waits before the next login
        // shows the web view again.
        settleUntil(() -> PaycoLoginManager.getInstance().getAccessToken() == null);
        login("payco");
        settleUntil(() -> UnityHost.top() instanceof PaycoLoginWebViewActivity);
        UnityHost.top().onBackPressed();
        settleUntil(() -> results.size() == 3 && UnityHost.stack.size() == 1);
        // Backing out of the web login gives 16389.
        assertEquals(16389, lastCode());

        HSPSilosService.setLoginCB(results::add);
        Robolectric.buildActivity(PaycoLoginActivity.class).setup().destroy();
        // With no token left, building and at once destroying the activity gives -2130653182, and
        // the fourth result, index 3, carries detailCode 4108.
        assertEquals(-2130653182, lastCode());
        assertTrue(results.get(3).toString().contains("detailCode=4108"));
    }

    @Test
    public void googleLoginViewMapsResultCodes() {
        // Each row pairs a result code given to the view with the code the callback should
        // receive; RESULT_OK and RESULT_CANCELED both map to 16385.
        int[][] table = { { 7106, -2130653182 }, { 7107, -2130653182 }, { 7108, -2130653182 }, { 7105, 16393 },
                { 7103, 16389 }, { Activity.RESULT_OK, 16385 }, { Activity.RESULT_CANCELED, 16385 } };
        GoogleLoginView view = new GoogleLoginView(new HSPUiUri("auth.login.google"));
        for (int[] row : table) {
            HSPSilosService.setLoginCB(results::add);
            // Request code 9003 with a detail code of 7 in the extras; the detail code passes
            // through and the detail text starts with RESULT_CODE_ERROR_.
            view.onActivityResult(9003, row[0], new Intent().putExtra("detail_code", 7).putExtra("detail_message", "m"));
            assertEquals(row[1], lastCode());
            assertTrue(results.get(results.size() - 1).toString().contains("detailCode=7, detail=RESULT_CODE_ERROR_"));
        }
        HSPSilosService.setLoginCB(results::add);
        // With no intent the detail code becomes 0 and 7103 is named
        // RESULT_CODE_ERROR_USER_CANCELED.
        view.onActivityResult(9003, 7103, null);
        assertTrue(results.get(results.size() - 1).toString().endsWith("detailCode=0, detail=RESULT_CODE_ERROR_USER_CANCELED]"));
        // Result 7101 on request 9003 and any result on request 9001 add no result: the count
        // stays at table.length + 1, which is 8.
        view.onActivityResult(9003, 7101, null);
        view.onActivityResult(9001, 7103, null);
        assertEquals(table.length + 1, results.size());
    }

    @Test
    public void tokenLoginFailuresKeepTheMemberOut() throws Exception {
        // Starts logged out, so any member number set later would show a token login got through.
        HSPCore.getInstance().setMemberNo(0);
        // The launching info must load, since the login URLs and the Google client id and secret
        // below come from it.
        assertTrue(LncInfoManager.requestLaunchingInfo());
        List<HSPResult> told = new ArrayList<>();
        LoginUtilCB callback = new LoginUtilCB() {
            @Override
            protected void onIdpLogout() {
            }

            @Override
            protected void onOAuthLoginListener(HSPResult result) {
                told.add(result);
            }
        };
        String url = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?snsCd=google&clientId="
                + LncInfoManager.getIdpClientId() + "&snsClientId=" + LncInfoManager.getIdpInfo("google").getId()
                + "&snsClientSecret=" + LncInfoManager.getIdpInfo("google").getSecret();
        HSPSilosService.setLoginCB(results::add);
        // A token that was never issued: the callback and results both get a result, the latter
        // with code 327697.
        LoginUtil.loginByOAuthWithTokenUrl(url + "&snsToken=never-issued", callback);
        settleUntil(() -> told.size() == 1);
        assertEquals(327697, lastCode());
        // Changes the secret so it no longer matches, with a valid-looking token; the callback
        // gets 8199.
        LoginUtil.loginByOAuthWithTokenUrl(url.replace("secret", "x") + "x&snsToken=t", callback);
        settleUntil(() -> told.size() == 2);
        assertEquals(8199, told.get(1).getCode());
        // A loopback address on port 1; the callback gets -2130653182.
        LoginUtil.loginByOAuthWithTokenUrl("http://127.0.0.1:1/tokenLogin.nhn", callback);
        settleUntil(() -> told.size() == 3);
        assertEquals(-2130653182, told.get(2).getCode());
        // None of the three failures set a member number.
        assertEquals(0, HSPCore.getInstance().getMemberNo());
    }
}
