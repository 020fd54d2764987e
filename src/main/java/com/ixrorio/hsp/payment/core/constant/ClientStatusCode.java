/*
 * The codes that a purchase's step can end with; their numbers go into the payment header's code.
 */
package com.ixrorio.hsp.payment.core.constant;

/** How a purchase's step ended. */
public enum ClientStatusCode {
	SUCCESS(200),
	USER_CANCELED(300),
	ABORT(310),
	RESPONSE_FAIL(500),
	LIBRARY_EXCEPTION(510);

	private final int mValue;

	ClientStatusCode(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
