/*
 * An activity that inits the Payco login SDK from its clientId and env extras and forwards its
 * activity results to PaycoLoginManager, plus static commands that drive the SDK and print each
 * answer. The static pending count links the commands: each one increments it before asking the
 * SDK, each listener outcome decrements it, and await idles the main looper until it reaches zero.
 * profile and logout wait for earlier calls and then for their own. current holds the newest
 * PaycoHost, so onCreate must have run before login or join.
 */
package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The host's part for the Payco login SDK. PaycoHost is an app screen that uses the SDK as the
 * platform's PaycoLoginActivity does: it inits from its extras (clientId, env; REAL by default) and
 * hands its activity results to PaycoLoginManager. signIn plays the login page, which a WebView does
 * not load here: the member signs in at the server and the page's redirect goes to the login screen.
 */
public class PaycoHost extends Activity {
    /**
     * Set in onCreate, and login and join start the SDK from it, so each newly created screen
     * replaces the previous one.
     */
    static PaycoHost current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // A missing env defaults to REAL. Any other value must name an EnvType constant, or
        // valueOf throws IllegalArgumentException.
        String env = getIntent().getStringExtra("env");
        PaycoLoginManager.getInstance().init(this, new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode("IXRORIO").setClientId(getIntent().getStringExtra("clientId"))
                .setClientSecret("secret").setAppName(getPackageName())
                .setEnvType(EnvType.valueOf(env == null ? "REAL" : env)).setDebug(true).build());
        // Printed on each creation, so the output shows whether init took and whether a token is
        // already kept.
        System.out.println("Payco initialized: " + PaycoLoginManager.getInstance().isInitialized()
                + ", token " + PaycoLoginManager.getInstance().getAccessToken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's login screen returns its result to this activity, and forwarding it to
        // PaycoLoginManager lets the SDK finish the login and answer the listener.
        PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /** SDK calls whose answer has not come yet: profile and logout wait for them and for their own. */
    static int pending;

    static void await() throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart (about 10 seconds at most), idling the main looper
        // so posted callbacks run. It returns early when pending reaches 0 and otherwise stops
        // without error.
        for (int i = 0; i < 1000 && pending > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void login() {
        // Counted before the call, so a listener that answers at once cannot drive pending below
        // zero.
        pending++;
        PaycoLoginManager.getInstance().login(current, printer);
    }

    public static void join() {
        pending++;
        PaycoLoginManager.getInstance().join(current, printer);
    }

    public static String signIn(String member) throws Exception {
        return redirect(UnityHost.top(), member);
    }

    /** The login page: signs the member in at the server and sends its redirect to the screen. */
    public static String redirect(Activity loginScreen, String member) throws Exception {
        WebView webView = loginScreen.findViewById(R.id.com_pridalio_android_paycologin_web_view);
        // The member id is appended to the loaded login URL's query. Redirects are not followed,
        // so the server's 302 Location can be handed to the WebView client as the page's own
        // navigation would.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl() + "&id=" + member).openConnection();
        page.setInstanceFollowRedirects(false);
        // Any answer other than 302 is passed on as the text "page answered <code>", so the client
        // and the returned string show what the server did.
        String location = page.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP ? page.getHeaderField("Location") : "page answered " + page.getResponseCode();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        return location;
    }

    public static void profile() throws InterruptedException {
        // Waits first so that an unfinished login has set the access token before the profile is
        // requested with it.
        await();
        pending++;
        PaycoLoginManager.getInstance().getMemberProfile(PaycoLoginManager.getInstance().getAccessToken(), new OnMemberProfileListener() {
            @Override
            public void onMemberProfile(JSONObject memberProfile) {
                pending--;
                System.out.println("Payco profile: " + memberProfile);
            }

            @Override
            public void onFail(PaycoLoginError error) {
                print("profile", error);
            }
        });
        // Waits again so the profile or its failure is printed before the command returns.
        await();
    }

    public static void logout() throws InterruptedException {
        await();
        // Follows the same order as profile: wait for earlier calls, count this one, call, then
        // wait for its answer.
        pending++;
        PaycoLoginManager.getInstance().logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                pending--;
                System.out.println("Payco logged out, token " + PaycoLoginManager.getInstance().getAccessToken());
            }

            @Override
            public void onFail(PaycoLoginError error) {
                print("logout", error);
            }
        });
        await();
    }

    static void print(String call, PaycoLoginError error) {
        // Every failure listener goes through here and decrements pending, so a failed call does
        // not hold await for its full time.
        pending--;
        System.out.println("Payco " + call + " failed: " + error.getErrorCode() + " " + error.getErrorMessage());
    }

    /**
     * One listener shared by login and join. Each of its three outcomes decrements pending exactly
     * once, matching the single increment made before the call.
     */
    static final OnLoginListener printer = new OnLoginListener() {
        @Override
        public void onLogin(PaycoLoginExtraResult result) {
            pending--;
            System.out.println("Payco logged in: token " + PaycoLoginManager.getInstance().getAccessToken() + ", extra " + result.getExtraInfo());
        }

        @Override
        public void onFail(PaycoLoginError error) {
            print("login", error);
        }

        @Override
        public void onCancel() {
            pending--;
            System.out.println("Payco login cancelled");
        }
    };
}
