package com.ixrorio.android.id.unity;

/**
 * The failure that an action hands back to Unity: the ID SDK's code and message.
 */
public class ActionError {
	final int code;
	final String message;
	final Throwable cause;

	public ActionError(int code, String message, Throwable cause) {
		this.code = code;
		this.message = message;
		this.cause = cause;
	}
}
