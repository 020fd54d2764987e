/*
 * Tests PaycoLoginManager against PaycoServer: login through the web page, profile read and
 * logout; a canceled page and a code the server never issued; calls made before init; and how
 * DefaultResponseFactory and PaycoApiResponse read response bodies. Listener callbacks append
 * short strings to events, and await(n) polls until the nth one arrives. Each test first clears
 * the singleton by reflection, so no manager state carries over.
 */
package com.pridalio.android.paycologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.milevo.hsp.unity.PaycoHost;
import com.pridalio.android.paycologin.auth.PaycoLoginWebViewActivity;
import com.pridalio.android.paycologin.http.DefaultResponseFactory;
import com.pridalio.android.paycologin.http.HttpResponse;
import com.pridalio.android.paycologin.http.PaycoApiResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaycoLoginManagerTest {
    /**
     * Each listener call appends one line here, such as "login …", "fail 101" or "cancel", in the
     * order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    private PaycoLoginManager manager;
    private Activity caller;

    private final OnLoginListener loginListener = new OnLoginListener() {
        public void onLogin(PaycoLoginExtraResult result) { events.add("login " + result.getExtraInfo()); }
        public void onFail(PaycoLoginError error) { events.add("fail " + error.getErrorCode()); }
        public void onCancel() { events.add("cancel"); }
    };

    @Before
    public void newManager() throws Exception {
        // Setting the private static paycoLoginManager to null makes getInstance return a new,
        // uninitialised manager for this test.
        Field field = PaycoLoginManager.class.getDeclaredField("paycoLoginManager");
        field.setAccessible(true);
        field.set(null, null);
        manager = PaycoLoginManager.getInstance();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws Exception {
        PaycoServer.start();
        // PaycoServer is started before init, and the configuration uses the REAL environment.
        manager.init(caller, new PaycoLoginManagerConfiguration.Builder().setServiceProviderCode("IXRORIO")
                .setClientId("game").setClientSecret("secret").setAppName("app").setEnvType(EnvType.REAL).build());
    }

    private String await(int count) throws Exception {
        // Waits up to 500 rounds of 10 ms, idling the main looper each round, then returns the
        // count-th event. A timeout therefore shows up as an IndexOutOfBoundsException.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(count - 1);
    }

    @Test
    public void logsInThroughThePageReadsTheProfileAndLogsOut() throws Exception {
        init();
        manager.login(caller, loginListener);
        // login starts the web page for result on the caller; that intent and request code drive
        // the screen and the result below.
        ShadowActivity.IntentForResult page = shadowOf(caller).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(PaycoLoginWebViewActivity.class, page.intent).setup().get();
        // PaycoHost.redirect signs "tester" in on the page, which then finishes with its result.
        PaycoHost.redirect(screen, "tester");
        assertTrue(screen.isFinishing());
        // onActivityResult returns true for the page's own request code; an unrelated code before
        // any login gives false.
        assertTrue(manager.onActivityResult(caller, page.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        // The awaited event is the failure message, so the wrong event is shown if the check
        // fails.
        assertTrue(await(1), events.get(0).startsWith("login {") && events.get(0).contains("servicePromotionReceiveYn=N"));
        String token = manager.getAccessToken();
        assertNotNull(token);

        manager.getMemberProfile(token, new OnMemberProfileListener() {
            public void onMemberProfile(JSONObject memberProfile) { events.add("profile " + memberProfile.optString("id")); }
            public void onFail(PaycoLoginError error) { events.add("fail " + error.getErrorCode()); }
        });
        assertEquals("profile tester", await(2));

        manager.logout(new OnLogoutListener() {
            public void onLogout() { events.add("logout"); }
            public void onFail(PaycoLoginError error) { events.add("fail " + error.getErrorCode()); }
        });
        assertEquals("logout", await(3));
        // Logout also clears the stored access token.
        assertNull(manager.getAccessToken());
    }

    @Test
    public void closedPageCancelsAndACodeTheServerNeverIssuedFails() throws Exception {
        init();
        // Before any login, a result with request code 1 is not taken and returns false.
        assertFalse(manager.onActivityResult(caller, 1, Activity.RESULT_OK, null));
        manager.login(caller, loginListener);
        int requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        manager.onActivityResult(caller, requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", events.get(0));

        // The join's result is handed back with the request code that the login used, and it is
        // still taken.
        manager.join(caller, loginListener);
        // A code the server never issued makes the login fail with 101 and leaves no token.
        manager.onActivityResult(caller, requestCode, Activity.RESULT_OK, new Intent().putExtra("code", "forged"));
        assertEquals("fail 101", await(2));
        assertNull(manager.getAccessToken());
    }

    @Test
    public void callsBeforeInitThrowAndNullConfigurationIsRefused() {
        assertThrows(IllegalStateException.class, () -> manager.login(caller, loginListener));
        assertThrows(IllegalStateException.class, () -> manager.join(caller, loginListener));
        assertThrows(IllegalStateException.class, () -> manager.logout(null));
        assertThrows(IllegalStateException.class, () -> manager.getMemberProfile("token", null));
        // Unlike the calls above, getAccessToken does not throw before init.
        manager.getAccessToken();
        assertFalse(manager.onActivityResult(caller, 1, Activity.RESULT_OK, null));
        // A null configuration is refused with IllegalArgumentException and leaves the manager
        // uninitialised.
        assertThrows(IllegalArgumentException.class, () -> manager.init(caller, null));
        assertFalse(manager.isInitialized());
    }

    @Test
    public void apiResponseReadsEnvelopeGatewayErrorAndLocalFailures() {
        // The factory's function turns the envelope's data object into the response value, here
        // its field n.
        DefaultResponseFactory<Integer> factory = new DefaultResponseFactory<>(data -> data.getInt("n"));
        HttpResponse<Integer> ok = factory.newResponse(200, "OK",
                "{\"header\":{\"resultCode\":0,\"isSuccessful\":true,\"resultMessage\":\"done\"},\"data\":{\"n\":7}}");
        assertTrue(ok.isSuccessful());
        assertEquals(0, ok.getCode());
        assertEquals("done", ok.getMessage());
        assertEquals(Integer.valueOf(7), ok.getResponseData());

        // A gateway error body with error_code and message is read as a failure carrying that code
        // and message.
        HttpResponse<Integer> gateway = factory.newResponse(401, "Unauthorized", "{\"error_code\":401,\"message\":\"denied\"}");
        assertFalse(gateway.isSuccessful());
        assertEquals(401, gateway.getCode());
        assertEquals("denied", gateway.getMessage());

        assertEquals(PaycoApiResponse.JSON_PARSING_ERROR_CODE, factory.newResponse(200, "OK", "not json").getCode());
        // An envelope without data is a parse failure, even though its header reports success.
        HttpResponse<Integer> noData = factory.newResponse(200, "OK",
                "{\"header\":{\"resultCode\":0,\"isSuccessful\":true,\"resultMessage\":\"done\"}}");
        assertFalse(noData.isSuccessful());
        assertEquals(PaycoApiResponse.JSON_PARSING_ERROR_CODE, noData.getCode());
        assertEquals(PaycoApiResponse.RESPONSE_DATA_NULL_CODE, factory.newResponse(200, "OK", null).getCode());

        PaycoApiResponse<Integer> status = new PaycoApiResponse<>();
        // A status of 500 set on a bare response reads back as DEFAULT_ERROR_CODE, with a message
        // saying that the HTTP status was not 200.
        status.setCode(500);
        assertEquals("Http status code is not 200(OK)", status.getMessage());
        assertEquals(PaycoApiResponse.DEFAULT_ERROR_CODE, status.getCode());
    }
}
