package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.util.Log;

/**
 * The platform's install referrer receiver: keeps the referrer of the install broadcast in the
 * platform's preferences.
 */
public class InstallReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.d(TAG, "referrer: " + referrer);
		if (referrer != null) {
			context.getSharedPreferences("hsp_referrer", Context.MODE_PRIVATE).edit()
					.putString("referrer", referrer).apply();
		}
	}
}
