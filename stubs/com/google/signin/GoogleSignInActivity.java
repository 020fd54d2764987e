// Stand-in for Google Sign-In (Google Play services' account screen and Google's ID tokens), which does not
// run here: a screen that signs an account in for a client id and issues ID tokens, which verify() checks
// the way Google's token check answers a server. Result: RESULT_OK with the token, RESULT_CANCELED when the
// user cancels, else a status code and message.
package com.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInActivity extends Activity {
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_STATUS_CODE = "statusCode";
    public static final String EXTRA_STATUS_MESSAGE = "statusMessage";
    private static final String EXTRA_CLIENT_ID = "clientId";
    /** Status code of a sign-in asked for without a client id. */
    private static final int DEVELOPER_ERROR = 10;

    /** Issued ID token -> {account, client id}. */
    private static final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private static volatile String signedInAccount;

    public static Intent getSignInIntent(Context context, String clientId) {
        return new Intent(context, GoogleSignInActivity.class).putExtra(EXTRA_CLIENT_ID, clientId);
    }

    /** The account that the token was issued to for this client id, or null. */
    public static String verify(String idToken, String clientId) {
        String[] grant = idToken == null ? null : issued.get(idToken);
        return grant != null && grant[1].equals(clientId) ? grant[0] : null;
    }

    public static void signOut() {
        signedInAccount = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        final EditText account = new EditText(this);
        account.setText(signedInAccount != null ? signedInAccount : "player@example.com");
        account.setTag("account");
        Button signIn = new Button(this);
        signIn.setText("Continue");
        signIn.setOnClickListener(v -> signIn(account.getText().toString().trim()));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void signIn(String accountName) {
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(accountName)) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_STATUS_CODE, DEVELOPER_ERROR)
                    .putExtra(EXTRA_STATUS_MESSAGE, TextUtils.isEmpty(clientId) ? "No client id" : "No account"));
        } else {
            String token = UUID.randomUUID().toString();
            issued.put(token, new String[] { accountName, clientId });
            signedInAccount = accountName;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, token));
        }
        finish();
    }
}
