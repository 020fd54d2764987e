package com.ixrorio.android.id.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pridalio.android.hangameid.IxrorioIDError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ID action that Unity starts. It reads its request from the intent, and when the action ends it sends
 * the result to the request's game object and method, and closes: {"code":-1,"result":{...}} on success,
 * {"code":...,"message":"..."} on failure.
 */
public abstract class BaseActionActivity<T extends ActionData> extends Activity
{
	private static final String TAG = "BaseActionActivity";

	protected T data;

	public abstract T parseData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = parseData();
	}

	protected void finishWithSuccess() {
		finishWithResult(new ActionResult());
	}

	protected void finishWithResult(ActionResult result) {
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("code", IxrorioIDError.SUCCESS);
		message.put("result", new JSONObject(result.values));
		sendToUnity(message);
	}

	protected void finishWithError(ActionError error) {
		Log.w(TAG, "The action failed: " + error.message, error.cause);
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("code", error.code);
		message.put("message", error.message);
		sendToUnity(message);
	}

	private void sendToUnity(Map<String, Object> message) {
		String json = new JSONObject(message).toString();
		if (data == null) {
			Log.w(TAG, "No request to answer: " + json);
		} else {
			UnityPlayer.UnitySendMessage(data.gameObject, data.method, json);
		}
		finish();
	}
}
