/*
 * Fetches the device advertising ID from Google Play services on a background thread and stores it
 * in Consts.ATOM_ADVERTISING_ID. doInBackground calls getIdThread, which returns null when the
 * lookup fails. onPostExecute then keeps the previously stored value, dismisses the dialog if one
 * is set, and notifies the registered listener in either case.
 */
package com.jalbevel.atom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdIDTask extends AsyncTask<Void, Integer, String> {

	interface OnIDReceiveListener {
		void onReceive();
	}
	
	private ProgressDialog dialog;
	private Context mContext;
	private final String TAG = "com.jalbevel.atom.AdIDTask";
	/**
	 * Static, so every instance shares the locale language of the last task constructed.
	 */
	private static String sLanguage = "";

	private OnIDReceiveListener mListener;
	void setOnIDReceiveListener(OnIDReceiveListener listener) {
		this.mListener = listener;
	}
	
	AdIDTask(Context context) {
		mContext = context;
		// A null context skips the language lookup and leaves sLanguage unchanged.
		if (mContext != null) {
			sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();	
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

    @Override
    protected String doInBackground(Void... params) {
        return getIdThread(mContext);
    }

    @Override
    protected void onPostExecute(String result) {
    	if (dialog != null) {
    		dialog.dismiss();	
    	}
    	
    	// A null result leaves the earlier ID, initially "", in place.
    	if (result != null) {
    		Consts.ATOM_ADVERTISING_ID = result; 
    	}
    	
    	// Called whether or not an ID was obtained, so the listener has to check
    	// Consts.ATOM_ADVERTISING_ID itself.
    	if (mListener != null) {
    		mListener.onReceive();
    	}
    	
		super.onPostExecute(result);
    }

    public String getIdThread(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        // getAdvertisingIdInfo blocks while it connects to Play services, which is why it runs
        // from doInBackground rather than on the main thread.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {
			// Google Play services needs to be updated or repaired.
		}
        final String id;
        // Each of the three caught exceptions leaves adInfo null and ends up here.
        if (adInfo == null) {
        	// Google play 서비스 업데이트가 필요할 때.
            Log.w(TAG, "google play service update");
        	id = null;
        } else {
        	Log.d(TAG, "isLimitAdTrackingEnabled : " + adInfo.isLimitAdTrackingEnabled());
        	id = adInfo.getId();
        }

        return id;
    }


}
