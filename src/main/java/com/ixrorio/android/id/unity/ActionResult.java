package com.ixrorio.android.id.unity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values that an action hands back to Unity on success.
 */
public class ActionResult {
	final Map<String, Object> values = new LinkedHashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
