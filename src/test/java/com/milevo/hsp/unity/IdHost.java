package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConfiguration;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.R;
import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.pridalio.id.IdServer;

import org.json.JSONObject;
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

    /**
     * The user keeps the signed-in ID on this device: the server's simple token for it goes into an Android
     * account, as the simple login keeps its IDs.
     */
    public static void addAccount(Context context) throws Exception {
        AuthToken token = IxrorioID.getAuthToken();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + IdServer.PORT + "/simpleToken").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("accessToken=" + URLEncoder.encode(token.accessToken, "UTF-8")).getBytes());
        String simpleToken = new JSONObject(new String(connection.getInputStream().readAllBytes())).getString("simpleToken");
        Account account = new Account(AccountHelper.toAccountName(IxrorioID.getServerType(), token.loginID),
                context.getString(R.string.com_pridalio_android_ixrorio_account_type));
        AccountManager.get(context).addAccountExplicitly(account, simpleToken, null);
        System.out.println("account added: " + account.name);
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
