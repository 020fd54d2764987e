package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The Atom ad activity: shows the ad server's ad page for the intent's user in a WebView and hands
 * the page's results to {@link #callbackEvent} and to the activity result.
 */
public class AtomAd extends Activity {
	private static final String TAG = "AtomAd";

	/** Manifest meta-data naming the ad server host; without it {@link Consts#ATOM_MOBILE_HOST}. */
	static final String META_HOST = "com.jalbevel.atom.HOST";

	/** Name of the script object through which the ad page reports. */
	static final String SCRIPT_NAME = "atom";

	static CallbackEvent callbackEvent;

	static Atom.MarketType marketType = Atom.MarketType.GOOGLE;

	private WebView mWebView;

	public static void init(Context ctx, String aid, Atom.MarketType marketCode, String adcHash) {
		Consts.ATOM_AID = aid;
		Consts.ATOM_RAP_KEY = adcHash;
		marketType = marketCode;
		resume(ctx);
	}

	/** Takes up the user's key again: the accounts may have changed while the app was away. */
	public static void resume(Context ctx) {
		Consts.ATOM_USER_KEY = Consts.getUUIDfromAccount(ctx);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Consts.DEBUG_YN = getIntent().getBooleanExtra("debug", false);

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new AtomScript(), SCRIPT_NAME);
		setContentView(mWebView);

		AdIDTask task = new AdIDTask(this);
		task.setOnIDReceiveListener(new AdIDTask.OnIDReceiveListener() {
			@Override
			public void onReceive() {
				String url = adViewUrl();
				Log.d(TAG, "load " + url);
				mWebView.loadUrl(url);
			}
		});
		task.execute();
	}

	String adViewUrl() {
		String host = Consts.ATOM_MOBILE_HOST;
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.getString(META_HOST) != null) {
				host = meta.getString(META_HOST);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "no meta-data: " + e);
		}
		Intent intent = getIntent();
		Atom.SexType sexType = (Atom.SexType) intent.getSerializableExtra(Consts.PARAM_SEX_TYPE);
		Atom.AgeType ageType = (Atom.AgeType) intent.getSerializableExtra(Consts.PARAM_AGE_TYPE);

		Uri.Builder url = Uri.parse(Consts.ATOM_ADVIEW_URL.replace(Consts.ATOM_MOBILE_HOST, host)).buildUpon();
		param(url, Consts.PARAM_AID, Consts.ATOM_AID);
		param(url, Consts.PARAM_UID, intent.getStringExtra(Consts.PARAM_UID));
		param(url, Consts.PARAM_SEX_TYPE, sexType == null ? null : sexType.getCode());
		param(url, Consts.PARAM_AGE_TYPE, ageType == null ? null : ageType.getCode());
		param(url, Consts.PARAM_PID, intent.getStringExtra(Consts.PARAM_PID));
		param(url, Consts.PARAM_MRKT_TYPE, marketType.getCode());
		param(url, Consts.PARAM_USER_KEY, Consts.ATOM_USER_KEY);
		param(url, Consts.PARAM_AD_ID, Consts.ATOM_ADVERTISING_ID);
		param(url, Consts.PARAM_PKG_NAME, getPackageName());
		param(url, Consts.PARAM_LIB_VERSION, Atom.VERSION);
		param(url, Consts.PARAM_DEBUG, Consts.DEBUG_YN ? "Y" : "N");
		return url.build().toString();
	}

	private static void param(Uri.Builder url, String name, String value) {
		if (value != null) {
			url.appendQueryParameter(name, value);
		}
	}

	/** What the ad page calls as window.atom. */
	class AtomScript {
		@JavascriptInterface
		public void callback(final int code, final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "callback " + code + " " + message);
					setResult(RESULT_OK, new Intent().putExtra(Consts.PARAM_RESPONSE_CODE, code)
							.putExtra(Consts.PARAM_RESPONSE_MSG, message));
					if (callbackEvent != null) {
						callbackEvent.callbackMethod(code, message);
					}
				}
			});
		}

		@JavascriptInterface
		public void close() {
			finish();
		}
	}
}
