package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds each view action to the class that shows it (a ContentViewContainer, or an Activity of its
 * own) and the parameters it opens with.
 */
public final class HSPUiFactory {
	private static final Map<String, String[]> sUiUriMap = new HashMap<String, String[]>();

	private HSPUiFactory() {
	}

	public static void registerUiUri(String action, String className, String params) {
		sUiUriMap.put(action, new String[] { className, params });
	}

	/** The class name and parameters registered for the action, or null. */
	static String[] getUiUri(String action) {
		return sUiUriMap.get(action);
	}

	static ContentViewContainer createView(HSPUiUri uri) throws Exception {
		return (ContentViewContainer) Class.forName(getUiUri(uri.getAction())[0])
				.getConstructor(HSPUiUri.class).newInstance(uri);
	}
}
