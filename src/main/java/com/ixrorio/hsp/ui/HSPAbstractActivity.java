package com.ixrorio.hsp.ui;

import android.app.Activity;

/**
 * A platform activity that knows whether it finished its work: destroyed before finishedSafely, it
 * calls onDestroyUnsafely so that the subclass can still report a result.
 */
public abstract class HSPAbstractActivity extends Activity {
	private boolean mFinishedSafely;

	protected void finishedSafely() {
		mFinishedSafely = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mFinishedSafely) {
			onDestroyUnsafely();
		}
	}

	protected void onDestroyUnsafely() {
	}
}
