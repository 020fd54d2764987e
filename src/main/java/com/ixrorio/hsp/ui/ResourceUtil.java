package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;

/**
 * The platform's way to its context, the activity on top and the app's resources by name.
 */
public final class ResourceUtil {
	private ResourceUtil() {
	}

	public static Context getContext() {
		return HSPCore.getInstance().getGameActivity().getApplicationContext();
	}

	/** The newest platform view's activity, else the game's activity. */
	public static Activity getActivity() {
		Activity activity = HSPUiLauncher.getInstance().getTopActivity();
		return activity != null ? activity : HSPCore.getInstance().getGameActivity();
	}

	public static int getLayout(String name) {
		return getContext().getResources().getIdentifier(name, "layout", getContext().getPackageName());
	}

	public static String getString(String name) {
		return getContext().getString(getContext().getResources().getIdentifier(name, "string", getContext().getPackageName()));
	}
}
