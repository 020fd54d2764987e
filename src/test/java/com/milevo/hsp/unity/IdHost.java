package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConfiguration;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.pridalio.id.IdServer;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game's and the user's part for the ID login SDK: inits the SDK against the sign-in stand-in, opens the
 * login view from an activity that hands its results to the SDK (as the game's login activity does), signs
 * in on the login page, and prints each result. For example:
 * -Dcalls="com.milevo.hsp.unity.IdHost init ALPHA; com.milevo.hsp.unity.IdHost openLoginView;
 * com.milevo.hsp.unity.IdHost signIn tester; com.milevo.hsp.unity.IdHost silentLogin"
 */
public class IdHost {
    public static void init(Context context, String serverType) throws IOException {
        IdServer.start();
        // The installed app is signed: its certificate gives the SDK the app's SMS hash.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082016d30820116a003020102")};
        IxrorioID.init(context, new IxrorioIDConfiguration.Builder()
                .setClientId("nduelgo")
                .setServiceName("NDuelgo")
                .setServerType(ServerType.valueOf(serverType))
                .build());
    }

    public static void openLoginView(Activity activity) {
        activity.startActivity(new Intent(activity, Caller.class));
    }

    /** The user signs in on the login page that the newest screen shows. */
    public static void signIn(String userId) throws IOException {
        System.out.println("callback URL: " + signInOn(UnityHost.top(), userId));
    }

    /**
     * Asks the login page that the screen's WebView loaded to sign userId in, and sends the page's callback
     * URL to the WebView's client, as the browser would.
     */
    public static String signInOn(Activity loginScreen, String userId) throws IOException {
        WebView webView = loginScreen.findViewById(R.id.com_toast_android_ixrorio_auth_webview);
        String page = shadowOf(webView).getLastLoadedUrl() + "&userId=" + URLEncoder.encode(userId, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        String callbackUrl = connection.getHeaderField("Location");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callbackUrl);
        return callbackUrl;
    }

    public static void silentLogin(Activity activity) {
        IxrorioID.silentLogin(activity, IdHost::print);
    }

    public static void refreshToken(Activity activity) {
        IxrorioID.refreshToken(activity, IdHost::print);
    }

    public static void logout(Activity activity) {
        IxrorioID.logout(activity, exception -> print(null, exception));
    }

    /** The login page asks for the SMS authentication number, calling back the script function given. */
    public static void smsRequest(String function) {
        WebView webView = loginPage();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://getPaycoSmsAuthInfo?callback=" + function);
    }

    /** The SMS arrives, as the SMS Retriever broadcasts it; the page then shows what the app loaded. */
    public static void sms(String text) {
        UnityHost.top().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page loaded: " + shadowOf(loginPage()).getLastLoadedUrl());
    }

    private static WebView loginPage() {
        return UnityHost.top().findViewById(R.id.com_toast_android_ixrorio_auth_webview);
    }

    /** The user answers the newest dialog with its positive button. */
    public static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        System.out.println("dialog \"" + shadowOf(dialog).getMessage() + "\": clicked " + button.getText());
        button.performClick();
    }

    /** The browser opens a link: Android starts the activity whose intent filter takes it. */
    public static void openLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
        activity.startActivity(intent);
    }

    static void print(AuthToken authToken, IxrorioIDException exception) {
        System.out.println("IxrorioID result: " + authToken + (exception == null ? "" : " " + exception));
    }

    /** The game's screen that opens the login view and hands the SDK its results. */
    public static class Caller extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IxrorioID.openLoginView(this, IdHost::print);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            IxrorioID.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
