/*
 * Holds the platform's settings as string name-value pairs in one shared instance. The instance is
 * filled from the hspconfiguration XML resource on the first getInstance call that has a context,
 * and can be changed in memory afterwards. Typed getters parse the stored string on each call, so
 * the next get sees a setter's value. Nothing is written back to the resource.
 */
package com.ixrorio.hsp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's settings: read once from the hspconfiguration XML resource (item name and value)
 * and changed in memory. An item the resource lacks reads as null.
 */
public class HSPConfiguration {
	private static final String TAG = "HSPConfiguration";

	private static HSPConfiguration sInstance;

	private final Map<String, String> mItems = new HashMap<String, String>();

	/**
	 * Set before parsing starts, so a missing resource or a parse error is not retried on later
	 * calls.
	 */
	private boolean mLoaded = false;

	/**
	 * The settings are read the first time a context is given; later calls may pass null.
	 */
	public static synchronized HSPConfiguration getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPConfiguration();
		}
		// Calls without a context before the first load get an empty instance; the first call that
		// has a context loads it. The method is synchronized, so the load runs once.
		if (!sInstance.mLoaded && context != null) {
			sInstance.load(context);
		}
		return sInstance;
	}

	private void load(Context context) {
		mLoaded = true;
		Resources resources = context.getResources();
		int resId = resources.getIdentifier("hspconfiguration", "xml", context.getPackageName());
		// getIdentifier returns 0 when no such resource exists. The items then stay empty: string
		// getters read null and boolean getters read false.
		if (resId == 0) {
			Log.w(TAG, "hspconfiguration.xml is missing.");
			return;
		}
		XmlResourceParser rsrc = resources.getXml(resId);
		try {
			int eventType = rsrc.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				// Only item start tags count, and each one's name and value attributes become one
				// entry. A repeated name keeps the last value.
				if (eventType == XmlResourceParser.START_TAG && "item".equals(rsrc.getName())) {
					mItems.put(rsrc.getAttributeValue(null, "name"), rsrc.getAttributeValue(null, "value"));
				}
				eventType = rsrc.next();
			}
		} catch (Exception e) {
			// A parse error keeps the items that were read before it.
			Log.e(TAG, e.toString(), e);
		} finally {
			rsrc.close();
		}
		Log.d(TAG, "HSPConfiguration: " + mItems);
	}

	public String getConfigurationItem(String key) {
		return mItems.get(key);
	}

	public void setConfigurationItem(String key, String value) {
		mItems.put(key, value);
	}

	public String getLaunchingZone() {
		return mItems.get("LaunchingZone");
	}

	public void setLaunchingZone(String zone) {
		mItems.put("LaunchingZone", zone);
	}

	public boolean isRealLaunchingZone() {
		// The check ignores case, so "real" and "Real" both count; a null zone gives false.
		return "REAL".equalsIgnoreCase(getLaunchingZone());
	}

	public String getDebugLevel() {
		return mItems.get("DebugLevel");
	}

	public void setDebugLevel(String debugLevel) {
		mItems.put("DebugLevel", debugLevel);
	}

	public String getMarketCode() {
		return mItems.get("MarketCode");
	}

	public void setMarketCode(String marketCode) {
		mItems.put("MarketCode", marketCode);
	}

	public long getTimeoutTCP() {
		// An absent or non-numeric item makes Long.parseLong throw NumberFormatException; the same
		// holds for getTimeoutHTTP.
		return Long.parseLong(mItems.get("TimeoutTCP"));
	}

	public void setTimeoutTCP(long timeout) {
		mItems.put("TimeoutTCP", String.valueOf(timeout));
	}

	public long getTimeoutHTTP() {
		return Long.parseLong(mItems.get("TimeoutHTTP"));
	}

	public void setTimeoutHTTP(long timeout) {
		mItems.put("TimeoutHTTP", String.valueOf(timeout));
	}

	public boolean isShowUiVersionCheck() {
		// Boolean.parseBoolean gives true only for "true" in any case, so an absent item reads as
		// false. The same holds for the other boolean getters.
		return Boolean.parseBoolean(mItems.get("ShowUiVersionCheck"));
	}

	public void setShowUiVersionCheck(boolean show) {
		mItems.put("ShowUiVersionCheck", String.valueOf(show));
	}

	public boolean isShowUiMaintenance() {
		return Boolean.parseBoolean(mItems.get("ShowUiMaintenance"));
	}

	public void setShowUiMaintenance(boolean show) {
		mItems.put("ShowUiMaintenance", String.valueOf(show));
	}

	public boolean isUsePush() {
		return Boolean.parseBoolean(mItems.get("UsePush"));
	}

	public void setIsUsePush(boolean usePush) {
		mItems.put("UsePush", String.valueOf(usePush));
	}

	public boolean isWebviewHardwareAccelerate() {
		return Boolean.parseBoolean(mItems.get("WebviewHardwareAccelerate"));
	}

	public void setWebviewHardwareAccelerate(boolean accelerate) {
		mItems.put("WebviewHardwareAccelerate", String.valueOf(accelerate));
	}

	public String getCertificationSmsHash() {
		return mItems.get("CertificationSmsHash");
	}

	public String getKaragandaAccountType() {
		return mItems.get("KaragandaAccountType");
	}
}
