/*
 * Works out the SDK version once at startup. initialize reads module entries from an optional
 * hspsdk_version XML resource into a name-to-version map. The entry named HSPSDK becomes the SDK
 * version. If that entry is never found, the built-in constant is used instead. The platform
 * version is the version cut to its first two dot-separated parts. The getters return static
 * fields, which stay null until initialize has run.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class HSPVersion {
	private static final String TAG = "HSPVersion";

	private static final String HSP_SDK_VERSION = "2.80.0";

	private static String sHSPVersion;

	private static String sHSPPlatformVersion;

	/**
	 * Insertion-ordered, so getVersions lists modules in XML order. A repeated module name keeps
	 * its first position but takes the last version read.
	 */
	private static Map<String, String> sVersionMap = new LinkedHashMap<String, String>();

	public static void initialize(Context context) {
			if (loadVersion(context) == false) {
				sHSPVersion = HSP_SDK_VERSION;
				sHSPPlatformVersion = getPlatformVersion(HSP_SDK_VERSION);
			}
			Log.d(TAG, "HSP Version: " + sHSPVersion);
			Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);
	}

	public static String getHSPVersion() {
		return sHSPVersion;
	}

	public static String getHSPPlatformVersion() {
		return sHSPPlatformVersion;
	}

	public static Map<String, String> getVersions() {
		return sVersionMap;
	}

	static String getVersion(String name) {
		return sVersionMap.get(name);
	}

	private static boolean loadVersion(Context context) {
		boolean result = false;
		XmlResourceParser rsrc = null;
		Resources resources = context.getResources();
		// A zero ID means the app ships no such resource, so nothing is parsed and the method
		// returns false.
		int resId = resources.getIdentifier("hspsdk_version", "xml", context.getPackageName());
		if (resId != 0) {
			rsrc = resources.getXml(resId);
			try {
				int eventType = rsrc.getEventType();
				while (eventType != XmlResourceParser.END_DOCUMENT) {
					if (eventType == XmlResourceParser.START_TAG) {
						String tagName = rsrc.getName();
						if (tagName.equalsIgnoreCase("module")) {
							String name = rsrc.getAttributeValue(null, "name");
							String version = rsrc.getAttributeValue(null, "version");
							sVersionMap.put(name, version);
							Log.d(TAG, "Version name=" + name + ", version=" + version);
							
							// Only this entry sets result to true. Other modules are stored in the
							// map but leave the fallback in force.
							if( "HSPSDK".equalsIgnoreCase(name) ) {
								sHSPVersion = version;
								sHSPPlatformVersion = getPlatformVersion(version);
								result = true;
							}
						}
					}

					eventType = rsrc.next();
				}
			} catch (XmlPullParserException e) {
				Log.e(TAG, e.toString(), e);
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				if (rsrc != null) {
					rsrc.close();
				}
			}
		}

		return result;
	}
	
	/**
	 * Example: "2.80.0" becomes "2.80". A value with fewer than two dots, such as "2.80" or "2",
	 * comes back unchanged.
	 */
	private static String getPlatformVersion(String version) {
		String platformVersion = version;
		
		int firstDot = platformVersion.indexOf('.');
		
		if ( firstDot != -1 ) {
			int secondDot = platformVersion.indexOf('.', firstDot + 1);
			
			if ( secondDot != -1 ) {
				platformVersion = platformVersion.substring(0, secondDot);
			}
		}
		
		return platformVersion;
	}


}
