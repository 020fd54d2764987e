package com.ixrorio.hsp.payment.core.model;

/** The store gateway's answer: its code (0 is success) and message. */
public class HSPPaymentResult {
	private final int mCode;
	private final String mMessage;

	public HSPPaymentResult(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
