package com.jalbevel.atom;

/**
 * Receives the results that the Atom ad page reports.
 */
public interface CallbackEvent {
	void callbackMethod(int code, String message);
}
