package com.ixrorio.android.id.unity;

import android.os.Bundle;

/**
 * The request of an action as its activity carries it in the intent's extras. No extras give empty values.
 */
public class ActionData {
	private static final String KEY_GAME_OBJECT = "gameObject";
	private static final String KEY_METHOD = "method";

	public final String gameObject;
	public final String method;

	public ActionData(Bundle extras) {
		gameObject = extras == null ? null : extras.getString(KEY_GAME_OBJECT);
		method = extras == null ? null : extras.getString(KEY_METHOD);
	}

	public ActionData(ActionRequest request) {
		gameObject = request.gameObject;
		method = request.method;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_GAME_OBJECT, gameObject);
		bundle.putString(KEY_METHOD, method);
		return bundle;
	}
}
