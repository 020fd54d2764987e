/*
 * Joins login into two steps that the caller must link: login or join stores the listener and
 * starts PaycoLoginWebViewActivity, and the caller must pass its own onActivityResult on so the
 * returned code can be traded for a token. The token exchange, logout and the member profile all
 * go through send. send runs each request on one background thread and hands the outcome back
 * through a main-thread Handler. Endpoints come from serverUrl on each call. The token is cached
 * in mAccessToken over a private preferences file that getAccessToken and saveAccessToken share.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.env.BaseServerUrl;
import com.pridalio.android.paycologin.env.LocalPaycoUrl;
import com.pridalio.android.paycologin.http.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.DefaultResponseFactory;
import com.pridalio.android.paycologin.http.HttpClient;
import com.pridalio.android.paycologin.http.HttpRequest;
import com.pridalio.android.paycologin.http.HttpResponse;
import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.log.Logger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session: login and join open the login page for the configured environment, and the
 * authorization code that its redirect gives is exchanged for the access token, which is kept in
 * the preferences until logout. Server calls run off the main thread; listeners hear on it.
 */
public class PaycoLoginSessionManager {
    private static final String TAG = PaycoLoginSessionManager.class.getSimpleName();

    /** The request code of the login page, as the caller's onActivityResult receives it. */
    public static final int REQUEST_CODE_LOGIN = 9101;

    private static final String PREFERENCES_NAME = "com.pridalio.android.paycologin";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Bound to the main looper, so every Result callback, and through it every listener, runs on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread: requests run one at a time, in the order they were sent.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds only the latest pending login; a second login before the first result replaces the
     * first listener, which then never hears back.
     */
    private OnLoginListener mLoginListener;
    private String mAccessToken;

    /**
     * Passes the response's data object through unchanged, for callers that take raw JSON.
     */
    private static final JsonParsable<JSONObject> DATA = new JsonParsable<JSONObject>() {
        @Override
        public JSONObject getParsedData(JSONObject jsonObject) {
            return jsonObject;
        }
    };

    /**
     * Copies every key of the token answer into a map of strings, so numeric values arrive as
     * their text.
     */
    private static final JsonParsable<Hashtable<String, String>> TOKEN = new JsonParsable<Hashtable<String, String>>() {
        @Override
        public Hashtable<String, String> getParsedData(JSONObject jsonObject) throws JSONException {
            Hashtable<String, String> values = new Hashtable<>();
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, jsonObject.getString(key));
            }
            return values;
        }
    };

    /**
     * Builds the request lazily, so a JSONException from building a body is raised on the worker
     * thread, where send catches it.
     */
    private interface Request {
        DefaultHttpRequest build() throws JSONException;
    }

    /**
     * Exactly one of the two methods is called for each send, always on the main thread.
     */
    private interface Result<T> {
        void onSuccess(T data);

        void onFail(PaycoLoginError error);
    }

    public void login(Activity activity, OnLoginListener listener) {
        openLoginPage(activity, listener, serverUrl().getAuthLoginUrl());
    }

    public void join(Activity activity, OnLoginListener listener) {
        openLoginPage(activity, listener, serverUrl().getAuthJoinUrl());
    }

    /**
     * urlFormat has positional slots filled in order: %1$s service provider code, %2$s client id,
     * %3$s encoded redirect URI, %4$s the fixed "N", %5$s the default locale such as ko_KR.
     */
    private void openLoginPage(Activity activity, OnLoginListener listener, String urlFormat) {
        PaycoLoginManagerConfiguration configuration = configuration();
        String redirectUri = "paycologin://" + configuration.getAppName();
        String url = String.format(urlFormat, configuration.getServiceProviderCode(), configuration.getClientId(),
                Uri.encode(redirectUri), "N", Locale.getDefault().toString());
        Logger.d(TAG, "open login page: " + url);

        // Stored before the page starts so that onActivityResult can find the listener when the
        // page returns.
        mLoginListener = listener;
        activity.startActivityForResult(new Intent(activity, PaycoLoginWebViewActivity.class)
                .putExtra(PaycoLoginWebViewActivity.EXTRA_URL, url)
                .putExtra(PaycoLoginWebViewActivity.EXTRA_REDIRECT_URI, redirectUri), REQUEST_CODE_LOGIN);
    }

    /**
     * Takes the login page's result: a code is exchanged for the token, no code fails, and a page
     * closed without a result cancels. Other request codes are not the SDK's and give false.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        // Cleared before any callback, so a repeated result for the same request code cannot reach
        // the listener twice.
        final OnLoginListener listener = mLoginListener;
        mLoginListener = null;
        // A result with no pending listener is still claimed as the SDK's but is reported to no
        // one.
        if (listener == null) {
            return true;
        }
        // The web screen sets a result only on the redirect, so close or back arrives as
        // RESULT_CANCELED and is reported as a cancel, not a failure.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        final String code = data.getStringExtra(PaycoLoginWebViewActivity.EXTRA_CODE);
        if (TextUtils.isEmpty(code)) {
            listener.onFail(Errors.ERROR_AUTHORIZATION);
            return true;
        }

        // Read now on the main thread; the Request below only builds the body later, on the worker
        // thread.
        final PaycoLoginManagerConfiguration configuration = configuration();
        send(serverUrl().getAuthApiUrl(), new Request() {
            @Override
            public DefaultHttpRequest build() throws JSONException {
                return post("/token").addBody("grant_type", "authorization_code")
                        .addBody("client_id", configuration.getClientId())
                        .addBody("client_secret", configuration.getClientSecret())
                        .addBody("code", code).build();
            }
        }, TOKEN, new Result<Hashtable<String, String>>() {
            @Override
            public void onSuccess(Hashtable<String, String> values) {
                // The access token is taken out of the map and stored, and the remaining keys
                // reach the caller; an answer of access_token and expires_in passes only
                // expires_in on as the extra result.
                saveAccessToken(values.remove(KEY_ACCESS_TOKEN));
                listener.onLogin(new PaycoLoginExtraResult(values));
            }

            @Override
            public void onFail(PaycoLoginError error) {
                listener.onFail(error);
            }
        });
        return true;
    }

    /**
     * Forgets the token here at once and then ends it at the server.
     */
    public void logout(final OnLogoutListener listener) {
        // Must be read before saveAccessToken(null) below clears it, or the logout request would
        // carry null.
        final String accessToken = getAccessToken();
        final String clientId = configuration().getClientId();
        // Cleared before the server answers, so a failed logout still leaves the app signed out
        // here.
        saveAccessToken(null);
        send(serverUrl().getAuthApiUrl(), new Request() {
            @Override
            public DefaultHttpRequest build() throws JSONException {
                return post("/logout").addBody("client_id", clientId).addBody("access_token", accessToken).build();
            }
        }, DATA, new Result<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onLogout();
            }

            @Override
            public void onFail(PaycoLoginError error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * The client id and token go out as headers on an empty-path POST, so the request goes to the
     * member API URL as it stands.
     */
    public void getMemberProfile(final String clientId, final String accessToken, final OnMemberProfileListener listener) {
        send(serverUrl().getMemberApiUrl(), new Request() {
            @Override
            public DefaultHttpRequest build() {
                return post("").addHeader("client_id", clientId).addHeader("access_token", accessToken).build();
            }
        }, DATA, new Result<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onMemberProfile(data);
            }

            @Override
            public void onFail(PaycoLoginError error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * Reads the preferences only while the cache is null and a context exists; with no context it
     * returns whatever is cached, possibly null.
     */
    public String getAccessToken() {
        Context context = PaycoLoginInstance.getInstance().getContext();
        if (mAccessToken == null && context != null) {
            mAccessToken = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null);
        }
        return mAccessToken;
    }

    /**
     * Updates the cache and the preferences together; apply writes in the background, so later
     * reads in this process are served by the cached field.
     */
    private void saveAccessToken(String accessToken) {
        mAccessToken = accessToken;
        PaycoLoginInstance.getInstance().getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Every request is a POST with a JSON content type in UTF-8; HttpClient appends path to the
     * base URL.
     */
    private static DefaultHttpRequest.Builder post(String path) {
        return new DefaultHttpRequest.Builder("POST").path(path)
                .addHeader(HttpRequest.HEADER_CONTENT_TYPE, HttpRequest.CONTENT_TYPE_JSON + "; charset=" + HttpRequest.CHARSET_UTF8);
    }

    private static PaycoLoginManagerConfiguration configuration() {
        return PaycoLoginManager.getInstance().getPaycoLoginManagerConfiguration();
    }

    /**
     * Reads the manifest meta-data on every call, so a host set there overrides the configured
     * environment type for all endpoints; a missing application info is logged and falls back to
     * the environment type.
     */
    private static BaseServerUrl serverUrl() {
        String host = null;
        try {
            Context context = PaycoLoginInstance.getInstance().getContext();
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            host = metaData == null ? null : metaData.getString(LocalPaycoUrl.META_DATA_HOST);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "no application info", e);
        }
        return host != null ? new LocalPaycoUrl(host) : configuration().getEnvType().getServerUrl();
    }

    /**
     * Sends the request off the main thread. An answer that is not successful fails with the
     * server's code and message; a connection that fails gives ERROR_NETWORK.
     */
    private <T> void send(final String url, final Request request, final JsonParsable<T> parsable, final Result<T> result) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                PaycoLoginError error;
                try {
                    HttpResponse<T> response = HttpClient.execute(url, request.build(), new DefaultResponseFactory<>(parsable));
                    Logger.d(TAG, url + " answered " + response.getBody());
                    // A non-successful answer leaves data null and goes to onFail with the
                    // response's code and message; a successful answer whose parsed data is null
                    // goes there as well.
                    data = response.isSuccessful() ? response.getResponseData() : null;
                    error = new PaycoLoginError(response.getCode(), response.getMessage(), response.getMessage());
                } catch (Exception e) {
                    Logger.e(TAG, url + " failed: " + e, e);
                    error = Errors.ERROR_NETWORK;
                }
                // Copied into final locals so that the main-thread Runnable can read them.
                final T answer = data;
                final PaycoLoginError failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            result.onSuccess(answer);
                        } else {
                            result.onFail(failure);
                        }
                    }
                });
            }
        });
    }
}
