/*
 * Exercises the ID SDK's calls against IdHost: web login through AuthActivity, a forged callback
 * state, silent login, token refresh and logout. Each call answers through answer(), which stores
 * the token and error and raises answered. await() polls until that happens and then lowers the
 * flag, so each call is awaited before the next one starts.
 */
package com.pridalio.android.hangameid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.milevo.hsp.unity.IdHost;
import com.pridalio.android.hangameid.auth.AuthActivity;
import com.pridalio.android.hangameid.auth.AuthToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IxrorioIDTest {
    private Activity caller;
    private final AtomicReference<AuthToken> token = new AtomicReference<>();
    private final AtomicReference<IxrorioIDException> error = new AtomicReference<>();
    /**
     * Set by answer() on whatever thread the SDK answers on and cleared by await(), which is why
     * it is volatile.
     */
    private volatile boolean answered;

    @Before
    public void setUp() throws Exception {
        // IdHost is initialised for the ALPHA environment before each test builds its calling
        // activity.
        IdHost.init(RuntimeEnvironment.getApplication(), "ALPHA");
        caller = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void loginViewSignsInWithTheCallbackUrl() throws Exception {
        AuthToken signedIn = openLoginView("tester", null);
        assertNull(error.get());
        assertEquals("tester", signedIn.loginID);
        assertEquals(signedIn.accessToken, IxrorioID.getAuthToken().accessToken);
        assertFalse(signedIn.toString().contains(signedIn.accessToken));
    }

    @Test
    public void loginScreenOutlivesAnEarlyBackAndAStoreLinkWithNoStore() throws Exception {
        Intent intent = new Intent(caller, AuthActivity.class).putExtra("authActionType", AuthActionType.WEBVIEW_LOGIN);
        // The screen is only created and started, not resumed. Its title's left button is pressed
        // this early and must still finish the screen.
        AuthActivity early = Robolectric.buildActivity(AuthActivity.class, intent).create().start().get();
        early.findViewById(R.id.com_pridalio_android_ixrorio_title_left).performClick();
        assertTrue(early.isFinishing());

        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.com_toast_android_ixrorio_auth_webview);
        // The web view's client may not be set yet, so the test waits for it before calling it.
        waitFor(() -> shadowOf(webView).getWebViewClient() != null);
        // With activity checks on, starting an intent that no activity handles throws. The client
        // must therefore handle the market link itself and return true while the screen stays
        // open. Checks are turned off again in finally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void callbackWithAnotherStateFailsWith310() throws Exception {
        // A state other than the one issued fails the login with 310 and leaves no token stored.
        assertNull(openLoginView("tester", "forged"));
        assertEquals(310, error.get().getCode());
        assertFalse(IxrorioID.hasAuthToken());
    }

    @Test
    public void silentLoginReturnsTheStoredTokenOrFailsWithNotLoggedIn() throws Exception {
        // Before any login there is no stored token, so silent login fails with NOT_LOGGED_IN.
        IxrorioID.silentLogin(caller, this::answer);
        await();
        assertEquals(IxrorioIDError.NOT_LOGGED_IN, error.get().getCode());

        String accessToken = openLoginView("tester", null).accessToken;
        IxrorioID.silentLogin(caller, this::answer);
        await();
        assertEquals(accessToken, token.get().accessToken);
        assertEquals("tester", token.get().loginID);
    }

    @Test
    public void refreshReturnsANewTokenForTheSameUser() throws Exception {
        String accessToken = openLoginView("tester", null).accessToken;
        IxrorioID.refreshToken(caller, this::answer);
        await();
        // A refresh must give a different access token for the same user and store it as the
        // current one.
        assertNotEquals(accessToken, token.get().accessToken);
        assertEquals("tester", token.get().loginID);
        assertEquals(token.get().accessToken, IxrorioID.getAuthToken().accessToken);
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        openLoginView("tester", null);
        IxrorioID.logout(caller, exception -> answer(null, exception));
        await();
        assertNull(error.get());
        assertFalse(IxrorioID.hasAuthToken());
    }

    /**
     * Opens the login view, signs userId in on its page and hands the screen's result back, as the game's
     * screen does. A forged state replaces the one in the page's callback URL.
     */
    private AuthToken openLoginView(String userId, String forgedState) throws Exception {
        IxrorioID.openLoginView(caller, this::answer);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The assignment inside the condition keeps the started intent once it shows up; the
        // one-element array lets the lambda write it.
        waitFor(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, started[0].intent).setup().get();
        if (forgedState == null) {
            IdHost.signInOn(screen, userId);
        } else {
            WebView webView = screen.findViewById(R.id.com_toast_android_ixrorio_auth_webview);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "https://hangameid/appCallback.nhn?code=abc&state=" + forgedState);
        }
        assertTrue(screen.isFinishing());
        // The screen's result code and intent are handed back with the original request code, as
        // the caller's onActivityResult would receive them.
        IxrorioID.onActivityResult(caller, started[0].requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        await();
        // Null when the login failed, since answer() stores whatever token it was given.
        return token.get();
    }

    private void answer(AuthToken authToken, IxrorioIDException exception) {
        token.set(authToken);
        error.set(exception);
        answered = true;
    }

    private void await() throws InterruptedException {
        waitFor(() -> answered);
        // Lowering the flag makes the next await() wait for a new answer instead of the one just
        // read.
        answered = false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most five seconds, idling the main looper and sleeping 10 ms between
        // checks, and fails with "timed out" after that.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
