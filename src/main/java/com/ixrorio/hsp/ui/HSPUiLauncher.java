package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the platform's registered views and closes them. Each view runs in an HSPUiActivity of its own.
 */
public final class HSPUiLauncher {
	private static final String TAG = "HSPUiLauncher";

	private static final HSPUiLauncher sInstance = new HSPUiLauncher();

	/** The open views' activities, the newest last. */
	final List<HSPUiActivity> mActivities = new ArrayList<HSPUiActivity>();

	private HSPUiLauncher() {
	}

	public static HSPUiLauncher getInstance() {
		return sInstance;
	}

	/** Opens the view registered for the action; false when none is. */
	public boolean launch(String action) {
		String[] uiUri = HSPUiFactory.getUiUri(action);
		Log.d(TAG, "launch : " + action);
		if (uiUri == null) {
			Log.e(TAG, "No view is registered for " + action);
			return false;
		}
		Activity activity = ResourceUtil.getActivity();
		Intent intent;
		try {
			Class<?> cls = Class.forName(uiUri[0]);
			intent = Activity.class.isAssignableFrom(cls) ? new Intent(activity, cls)
					: new Intent(activity, HSPUiActivity.class).putExtra(HSPUiActivity.EXTRA_URI, action + "?" + uiUri[1]);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "launch failed : " + e);
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	Activity getTopActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	/** Closes every open view, the newest first. */
	public void closeAllView() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				while (!mActivities.isEmpty()) {
					getTopActivity().finish();
				}
			}
		});
	}
}
