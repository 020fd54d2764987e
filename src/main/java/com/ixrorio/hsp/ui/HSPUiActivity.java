/*
 * Adds itself to the launcher's activity list, builds its view from the URI extra through
 * HSPUiFactory, and forwards resume, pause and activity results to that view. Finishing removes
 * the activity from the list and closes the view.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.util.Log;

/**
 * The activity that shows one platform view (a ContentViewContainer) and hands its life to it.
 */
public class HSPUiActivity extends Activity {
	private static final String TAG = "HSPUiActivity";

	static final String EXTRA_URI = "hsp.ui.uri";

	private ContentViewContainer mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before the view is built, so the finish on a failed build still finds this entry
		// and removes it.
		HSPUiLauncher.getInstance().mActivities.add(this);
		try {
			mView = HSPUiFactory.createView(new HSPUiUri(getIntent().getStringExtra(EXTRA_URI)));
		} catch (Exception e) {
			Log.e(TAG, "The view could not be created", e);
			finish();
			// mView stays null, so the lifecycle forwards below skip the view.
			return;
		}
		Log.d(TAG, "onCreate : " + mView);
		mView.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mView != null) {
			mView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mView != null) {
			mView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Closing the activity closes its view. */
	@Override
	public void finish() {
		super.finish();
		// remove returns false on a second finish, so onClose runs at most once per activity.
		if (HSPUiLauncher.getInstance().mActivities.remove(this) && mView != null) {
			Log.d(TAG, "close : " + mView);
			mView.onClose();
		}
	}
}
