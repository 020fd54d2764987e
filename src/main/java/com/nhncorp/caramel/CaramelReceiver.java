/*
 * Forwards each install-referrer broadcast to three SDK receivers, then saves the intent's
 * "referrer" extra as the only contents of a file in the app's external cache directory.
 */
package com.nhncorp.caramel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrorio.hsp.referrer.InstallReceiver;
import com.igaworks.IgawReceiver;
import com.mobileapptracker.Tracker;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Broadcast Receiver that forwards the referrer broadcast to several SDK receivers
 * and caches the referrer information in a temporary file
 *
 */
public class CaramelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {	
		/* Invoke various SDKs' BroadcastReceiver */
		InstallReceiver hanInstallReceiver = new InstallReceiver();
		// The SDK receivers are called in order before the referrer is checked, so they run even
		// when no referrer is present.
		hanInstallReceiver.onReceive(context, intent);
		IgawReceiver igawReceiver = new IgawReceiver();
		igawReceiver.onReceive(context, intent);
		Tracker tuneReceiver = new Tracker();
		tuneReceiver.onReceive(context, intent);
		
		/* caramel implemented BroadcastReceiver */
		String cacheFileName = context.getExternalCacheDir() + "/__temporary_referrer.data";
		
		Bundle extras = intent.getExtras();
		Log.i("Caramel", "CaramelReceiver.onReceive,intent=" + intent + ",extra=" + (extras != null ? extras.keySet() : null));
		String referrer = extras != null ? extras.getString("referrer") : null;
		// Without extras or a "referrer" string, no file is written.
		if (referrer == null) {
			return;
		}
		try {
			// FileWriter truncates an existing file, so only the latest referrer is kept.
			FileWriter fileWriter = new FileWriter(cacheFileName);
			try {
				fileWriter.write(referrer);
			} finally {
				// Closing in finally releases the file even if the write fails, and any
				// IOException is ignored.
				fileWriter.close();
			}
		} catch(IOException e) {;}
	}
}
