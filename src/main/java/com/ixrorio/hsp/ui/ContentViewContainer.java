package com.ixrorio.hsp.ui;

import android.content.Intent;

/**
 * The base of the platform's views. HSPUiLauncher creates a view with its URI inside the platform's
 * activity and hands that activity's life to it; onClose comes once, when the view closes.
 */
public abstract class ContentViewContainer {
	private final HSPUiUri mUri;

	public ContentViewContainer(HSPUiUri uri) {
		mUri = uri;
	}

	/** Shows the layout in the view's activity. */
	protected void setView(int layoutResId) {
		ResourceUtil.getActivity().setContentView(layoutResId);
	}

	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onClose() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + mUri + ")";
	}
}
