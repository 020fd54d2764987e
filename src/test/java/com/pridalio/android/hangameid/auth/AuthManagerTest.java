/*
 * Tests AuthManager's login-in-progress flag and how setErrorResult turns a failure into the
 * screen's result code and intent. A second openLoginView made while one is running must fail at
 * once with 9000. The first must still go on to start its screen and lower the flag. Each failure
 * type maps to one code, and null gives RESULT_OK.
 */
package com.pridalio.android.hangameid.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milevo.hsp.unity.IdHost;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private Activity activity;
    /**
     * Errors handed to the login callbacks, in order.
     */
    private final List<IxrorioIDException> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        IdHost.init(RuntimeEnvironment.getApplication(), "ALPHA");
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void secondLoginWhileOneRunsGetsTheInProgressError() throws Exception {
        IxrorioID.openLoginView(activity, (token, e) -> errors.add(e));
        // The second call's error is reported before the call returns, so exactly one entry is
        // there without idling the looper.
        IxrorioID.openLoginView(activity, (token, e) -> errors.add(e));
        assertEquals(1, errors.size());
        assertEquals(9000, errors.get(0).getCode());

        // The first login goes on to its screen once the addresses are fetched, and frees the flag.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, idling the main looper, until the first login starts its
        // screen for result.
        while (shadowOf(activity).getNextStartedActivityForResult() == null) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(false, AuthManager.INSTANCE.getLoginInProgress().get());
    }

    @Test
    public void screenResultCodesFollowTheFailure() {
        assertEquals(IxrorioIDError.NETWORK_MALFORMED_URL, resultCode(new AuthErrors.NetworkFailure(new MalformedURLException("no protocol"))));
        assertEquals(IxrorioIDError.NETWORK_CONNECTION_FAILED, resultCode(new AuthErrors.NetworkFailure(new IOException("refused"))));
        // A NetworkFailure with no cause maps to NETWORK_HTTP_ERROR, unlike one with a
        // malformed-URL or I/O cause.
        assertEquals(IxrorioIDError.NETWORK_HTTP_ERROR, resultCode(new AuthErrors.NetworkFailure(null)));
        assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, resultCode(new AuthErrors.UnauthorizedFailure("")));
        assertEquals(IxrorioIDError.FAILED_REQUEST_URLS, resultCode(new AuthErrors.ApiUrlFetchFailure(null)));
        // An AuthClientException keeps its own code, 310 here, as the result code.
        assertEquals(310, resultCode(new AuthClientException("WebLoginFragment", 310, "")));
        assertEquals(IxrorioIDError.UNKNOWN_ERROR, resultCode(new IllegalStateException("unknown")));
        assertEquals(Activity.RESULT_OK, resultCode(null));

        AuthClientException failure = new AuthClientException("WebLoginFragment", IxrorioIDError.AUTH_INVALID_OAUTH_CODE, "");
        AuthManager.INSTANCE.setErrorResult(activity, failure);
        // The same exception object is put in the result intent under "intentException".
        assertSame(failure, shadowOf(activity).getResultIntent().getSerializableExtra("intentException"));
    }

    private int resultCode(Exception failure) {
        // Each call overwrites the activity's result, so the code read is the one this failure
        // set.
        AuthManager.INSTANCE.setErrorResult(activity, failure);
        return shadowOf(activity).getResultCode();
    }
}
