/*
 * Runs the ID login SDK's screens and the Unity ID actions through UnityHost, which calls "Class
 * method args" commands and whose stack, top and settle the tests use. Each test is a chain of
 * commands separated by ";" and run by run, which settles the app after each call. The tests then
 * assert on UnityHost.top(), the accounts kept in AccountManager, the SDK's token and the messages
 * sent to Unity. setUp launches HspUnityActivity and inits the SDK for ALPHA before every test,
 * and post changes state at the ID server behind the app's back.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.account.AccountAuthenticator;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.account.AuthenticationService;
import com.pridalio.android.hangameid.auth.AuthActivity;
import com.pridalio.android.hangameid.auth.scheme.SchemeLoginActivity;
import com.pridalio.android.hangameid.auth.scheme.SimpleLoginFragment;
import com.pridalio.android.hangameid.auth.scheme.WebViewLoginFragment;
import com.pridalio.id.IdServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * The ID screens and the ID actions for Unity, each run from its start as the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class IdScreensTest {
    /**
     * Prefix for commands that call IdHost's static methods. The trailing space separates the
     * class from the method name when run splits on whitespace.
     */
    private static final String HOST = "com.milevo.hsp.unity.IdHost ";
    private static final String ACTION = "com.ixrorio.android.id.unity.actions.";
    /**
     * Opens the login view from IdHost.Caller and signs "tester" in on the page it loaded.
     */
    private static final String SIGN_IN_TESTER = HOST + "openLoginView;" + HOST + "signIn tester";
    /**
     * Starts the account authenticator screen and signs in. The user id is appended by each use,
     * as in ADD_ACCOUNT + "friend", which is why the command ends with a space.
     */
    private static final String ADD_ACCOUNT = "com.pridalio.android.hangameid.account.AuthenticatorActivity start;" + HOST + "signIn ";
    /**
     * The JSON argument names the Unity game object and method that receive the result, so answers
     * arrive as Id.OnLogout(...).
     */
    private static final String LOGOUT_VIEW = ACTION + "LogoutWithViewActionActivity start {\"gameObject\":\"Id\",\"method\":\"OnLogout\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // stack and messages are static and outlive a test, so they are cleared before the first
        // screen is launched.
        UnityHost.stack.clear();
        UnityPlayer.messages.clear();
        UnityHost.launch(new Intent(context, HspUnityActivity.class));
        // init starts the ID server and gives the package a signature, so it must run before any
        // login command.
        run(HOST + "init ALPHA");
    }

    @Test
    public void actionsHandTheirResultsToUnity() throws Exception {
        String silentLogin = ACTION + "SilentLoginActionActivity start {\"gameObject\":\"Id\",\"method\":\"OnSilent\"}";
        // The first silent login runs before anyone has signed in. The second runs after
        // SIGN_IN_TESTER and is followed by the refresh.
        run(silentLogin + ";" + SIGN_IN_TESTER + ";" + silentLogin + ";"
                + ACTION + "RefreshTokenActionActivity start {\"gameObject\":\"Id\",\"method\":\"OnRefresh\"}");
        // Without a login, the silent action answers code 101 "Not logged in". result() then reads
        // the successful answers at indices 1 and 2.
        assertEquals("Id.OnSilent({\"code\":101,\"message\":\"Not logged in\"})", UnityPlayer.messages.get(0));
        JSONObject silent = result(1, "Id.OnSilent(");
        JSONObject refreshed = result(2, "Id.OnRefresh(");
        assertEquals("tester", silent.getString("id"));
        assertEquals("tester", refreshed.getString("id"));
        // The refresh must issue a new access token, and the SDK must then hold the refreshed one.
        assertFalse(silent.getString("accessToken").equals(refreshed.getString("accessToken")));
        assertEquals(IxrorioID.getAuthToken().accessToken, refreshed.getString("accessToken"));
        // The actions finish their own screens, which leaves the Caller that opened the login view
        // on top.
        assertTrue(UnityHost.top() instanceof IdHost.Caller);
    }

    @Test
    public void logoutViewDeletesAKeptIdAndLogsOut() throws Exception {
        // Two IDs are kept, friend and then tester, the one signed in. The confirmed delete
        // removes friend, so tester stays kept and logged in.
        run(ADD_ACCOUNT + "friend;" + ADD_ACCOUNT + "tester;" + LOGOUT_VIEW + ";"
                + "click com_pridalio_android_ixrorio_logout_id_delete_btn;" + HOST + "confirm");
        Activity screen = UnityHost.top();
        assertEquals(View.GONE, screen.findViewById(100).getVisibility());
        // Account names carry the server type in parentheses, here "(alpha)" from init ALPHA.
        assertEquals(Arrays.asList(new Account("tester (alpha)", accountType())), Arrays.asList(AccountHelper.getAccounts()));
        assertTrue(IxrorioID.hasAuthToken());

        run("click com_pridalio_android_ixrorio_btn");
        // Code -1 with an empty result is the success answer for logout, after which the view
        // finishes and the token is gone.
        assertEquals("Id.OnLogout({\"code\":-1,\"result\":{}})", UnityPlayer.messages.get(0));
        assertTrue(screen.isFinishing());
        assertFalse(IxrorioID.hasAuthToken());
    }

    @Test
    public void deletingTheSignedInIdLogsItOutAndClosesTheView() throws Exception {
        // Only the signed-in ID is kept, so deleting it must also log out. confirm runs in a
        // separate run so the screen is read before it finishes.
        run(ADD_ACCOUNT + "tester;" + LOGOUT_VIEW + ";click com_pridalio_android_ixrorio_logout_id_delete_btn");
        Activity screen = UnityHost.top();
        run(HOST + "confirm");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(IxrorioID.hasAuthToken());
        assertEquals(0, AccountHelper.getAccounts().length);
        // Exactly one logout message reaches Unity, even though both the delete and the logout
        // happen.
        assertEquals(Arrays.asList("Id.OnLogout({\"code\":-1,\"result\":{}})"), UnityPlayer.messages);
    }

    @Test
    public void closingTheLogoutViewAnswersUnityAsCanceled() throws Exception {
        // Close answers code 0 "User canceled", leaves the Caller on top and keeps the token.
        run(SIGN_IN_TESTER + ";" + LOGOUT_VIEW + ";click Close");
        assertEquals(Arrays.asList("Id.OnLogout({\"code\":0,\"message\":\"User canceled\"})"), UnityPlayer.messages);
        assertTrue(UnityHost.top() instanceof IdHost.Caller);
        assertTrue(IxrorioID.hasAuthToken());
    }

    @Test
    public void aTokenTheServerRefusesAsksForALoginAgain() throws Exception {
        run(SIGN_IN_TESTER + ";" + LOGOUT_VIEW);
        Activity screen = UnityHost.top();
        // The token is logged out at the server first, so the logout click fails there. The SDK
        // then opens AuthActivity for a new login instead of finishing the view, keeps its local
        // token and sends Unity nothing.
        post("logout", "accessToken=" + IxrorioID.getAuthToken().accessToken);

        run("click com_pridalio_android_ixrorio_btn");
        assertTrue(UnityHost.top() instanceof AuthActivity);
        assertFalse(screen.isFinishing());
        assertTrue(IxrorioID.hasAuthToken());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void logOutOnceTheIdIsLoggedOutLeavesNoSpinner() throws Exception {
        run(ADD_ACCOUNT + "tester;" + LOGOUT_VIEW);
        // The kept ID's simple token is revoked at the server first, so the later delete and
        // logout run against an ID the server has already logged out.
        post("logoutSimpleToken", "simpleToken=" + AccountHelper.getSimpleToken("tester (alpha)"));
        run("click com_pridalio_android_ixrorio_logout_id_delete_btn;" + HOST + "confirm");
        assertFalse(IxrorioID.hasAuthToken());

        run("click com_pridalio_android_ixrorio_btn");
        // The final logout must not leave a progress dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Plays another device or the server's own expiry: a request to the ID server's stand-in. */
    private static void post(String path, String body) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST, with the body as written below.
        HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:" + IdServer.PORT + "/" + path).openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(body.getBytes());
        // Reading the response code sends the request, and HTTP 200 confirms that the server
        // applied the change.
        assertEquals(HttpURLConnection.HTTP_OK, request.getResponseCode());
    }

    @Test
    public void schemeLinkOpensTheWebViewLoginOrTheSimpleLogin() throws Exception {
        // With targetClientId present, the scheme link opens the WebView login of type
        // SCHEME_WEBVIEW_LOGIN, which passes code and targetClientId into the loaded page.
        run(HOST + "openLink ixrorioid://login?code=c0de&targetClientId=pcgame");
        Activity screen = UnityHost.top();
        Fragment login = screen.getFragmentManager().findFragmentById(R.id.com_pridalio_android_ixrorio_base_frame);
        assertTrue(login instanceof WebViewLoginFragment);
        assertEquals(AuthActionType.SCHEME_WEBVIEW_LOGIN, login.getArguments().getSerializable("authActionType"));
        Uri page = Uri.parse(shadowOf((WebView) screen.findViewById(R.id.com_toast_android_ixrorio_auth_webview)).getLastLoadedUrl());
        assertEquals("c0de", page.getQueryParameter("code"));
        assertEquals("pcgame", page.getQueryParameter("targetClientId"));
        run(HOST + "signIn tester");
        assertTrue(screen.isFinishing());

        // Once an ID is kept, the same link without targetClientId opens the simple login carrying
        // the code. Tapping the add-ID area then switches to the WebView login.
        run(ADD_ACCOUNT + "tester;" + HOST + "openLink ixrorioid://login?code=c0de");
        login = UnityHost.top().getFragmentManager().findFragmentById(R.id.com_pridalio_android_ixrorio_base_frame);
        assertTrue(login instanceof SimpleLoginFragment);
        assertEquals("c0de", login.getArguments().getString("code"));
        assertNull(login.getArguments().getString("targetClientId"));
        run("click com_pridalio_android_ixrorio_add_id_wrap");
        assertTrue(UnityHost.top().getFragmentManager().findFragmentById(R.id.com_pridalio_android_ixrorio_base_frame) instanceof WebViewLoginFragment);

        // SchemeLoginActivity started with an empty intent and no link is expected to finish at
        // once.
        assertTrue(Robolectric.buildActivity(SchemeLoginActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void addingAnAccountOpensTheSignInBelowTheLimit() throws Exception {
        // The authentication service must return a binder for the authenticator intent, so that
        // AccountManager can reach AccountAuthenticator.
        assertTrue(Robolectric.buildService(AuthenticationService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)) != null);
        // addAccount returns a Bundle whose KEY_INTENT is the screen to start. The same intent is
        // started twice, once below the limit and once at it.
        Intent addAccount = new AccountAuthenticator(context).addAccount(null, accountType(), null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        UnityHost.top().startActivity(addAccount);
        UnityHost.settle();
        assertTrue(UnityHost.top() instanceof AuthActivity);
        assertEquals(AuthActionType.SIMPLE_ACCOUNT, UnityHost.top().getIntent().getSerializableExtra("authActionType"));
        run(HOST + "signIn tester");
        assertEquals(Arrays.asList(new Account("tester (alpha)", accountType())), Arrays.asList(AccountHelper.getAccounts()));
        HttpURLConnection kept = (HttpURLConnection) new URL("http://127.0.0.1:" + IdServer.PORT + "/logoutSimpleToken").openConnection();
        kept.setDoOutput(true);
        // The kept ID's simple token is revoked at the server, and the test requires only that the
        // server answers HTTP 200.
        kept.getOutputStream().write(("simpleToken=" + AccountHelper.getSimpleToken("tester (alpha)")).getBytes());
        assertEquals(HttpURLConnection.HTTP_OK, kept.getResponseCode());
        // The screen count before the second add, so that the refused add can be shown to open
        // nothing.
        int screens = UnityHost.stack.size();

        // Four more accounts make five, the limit the toast names, so the next add is refused with
        // that toast.
        for (int i = 0; i < 4; i++) {
            AccountManager.get(context).addAccountExplicitly(new Account("id" + i, accountType()), "simple" + i, null);
        }
        UnityHost.top().startActivity(addAccount);
        UnityHost.settle();
        assertEquals("Up to 5 IDs can be kept on this device.", ShadowToast.getTextOfLatestToast());
        assertEquals(screens, UnityHost.stack.size());
    }

    @Test
    public void aFailedSimpleTokenIsShownAndKeepsNoId() throws Exception {
        run("com.pridalio.android.hangameid.account.AuthenticatorActivity start");
        SharedPreferences preferences = context.getSharedPreferences("com.pridalio.android.ixrorio.easylogin", Context.MODE_PRIVATE);
        String key = "com.pridalio.android.ixrorio.easylogin.apiurls";
        // The SDK keeps its API URLs as JSON in shared preferences. Pointing simpleToken at a path
        // the server does not serve makes the simple-token request fail with "Not found", and
        // commit writes synchronously so the sign-in sees the new URL.
        JSONObject urls = new JSONObject(preferences.getString(key, null)).put("simpleToken", "http://127.0.0.1:" + IdServer.PORT + "/none");
        preferences.edit().putString(key, urls.toString()).commit();
        run(HOST + "signIn tester");
        assertEquals("Failed to get simple token (Not found)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountHelper.getAccounts().length);
        // The failed add keeps no account and closes the sign-in screen, which leaves
        // HspUnityActivity on top.
        assertTrue(UnityHost.top() instanceof HspUnityActivity);
    }

    @Test
    public void theLoginPageGetsTheNumberOfTheSms() throws Exception {
        // The page asks for the SMS number with the callback onSmsAuth. The SMS text "Code:482913"
        // is expected to yield 482913, which is handed to the page as
        // javascript:onSmsAuth('482913').
        run(HOST + "openLoginView;" + HOST + "smsRequest onSmsAuth;" + HOST + "sms Code:482913");
        WebView webView = UnityHost.top().findViewById(R.id.com_toast_android_ixrorio_auth_webview);
        assertEquals("javascript:onSmsAuth('482913')", shadowOf(webView).getLastLoadedUrl());
    }

    private String accountType() {
        // The account type comes from the SDK's own resource, so the expected Account objects
        // match what the SDK stores.
        return context.getString(R.string.com_pridalio_android_ixrorio_account_type);
    }

    /**
     * The message at index must be receiver + JSON + ")", as in "Id.OnRefresh({...})". The
     * substring strips the receiver and the final ")", code must be -1, and the nested result
     * object is returned.
     */
    private static JSONObject result(int index, String receiver) throws Exception {
        String message = UnityPlayer.messages.get(index);
        assertTrue(message, message.startsWith(receiver));
        JSONObject answer = new JSONObject(message.substring(receiver.length(), message.length() - 1));
        assertEquals(-1, answer.getInt("code"));
        return answer.getJSONObject("result");
    }

    /** Runs the start command's calls, separated by ";", each until the app is quiet. */
    private static void run(String calls) throws Exception {
        // Splits on ";" and then on whitespace, so an argument cannot contain spaces. Settling
        // after each call lets one call's screens start before the next call looks for them.
        for (String call : calls.split(";")) {
            UnityHost.call(call.trim().split("\\s+"));
            UnityHost.settle();
        }
    }
}
