package com.ixrorio.hsp.util;

import android.content.Context;

public final class AppUtil {
	private AppUtil() {
	}

	/** The app's name as its manifest labels it. */
	public static String getDefaultAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
