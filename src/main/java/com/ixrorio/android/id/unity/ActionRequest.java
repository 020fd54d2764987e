package com.ixrorio.android.id.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What Unity passes to an action's start: the game object and its method that get the action's result, as
 * JSON, for example {"gameObject":"IdLogin","method":"OnSilentLogin"}.
 */
public class ActionRequest {
	public final String gameObject;
	public final String method;

	public ActionRequest(String json) throws JSONException {
		JSONObject request = new JSONObject(json);
		gameObject = request.optString("gameObject");
		method = request.optString("method");
	}
}
