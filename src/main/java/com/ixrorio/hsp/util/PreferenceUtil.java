package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The platform's saved values, kept in the preferences named after the app's package.
 */
public final class PreferenceUtil {
	private PreferenceUtil() {
	}

	public static SharedPreferences getPreferencesWithPackageNm(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static void savePreference(SharedPreferences preferences, String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public static void savePreferenceWithPackg(String key, String value) {
		savePreference(getPreferencesWithPackageNm(ResourceUtil.getContext()), key, value);
	}

	/** The saved value, or null when none was saved. */
	public static String getValPreferenceWithPackg(String key) {
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).getString(key, null);
	}
}
