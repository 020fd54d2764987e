package com.ixrorio.hsp;

/**
 * The result that the platform hands to the game: the service that made it, its code (0 is success)
 * and the detail code and message of the cause.
 */
public final class HSPResult {
	private final String mService;
	private final int mCode;
	private final int mDetailCode;
	private final String mDetail;

	private HSPResult(String service, int code, int detailCode, String detail) {
		mService = service;
		mCode = code;
		mDetailCode = detailCode;
		mDetail = detail;
	}

	public static HSPResult getResult(String service, int code) {
		return new HSPResult(service, code, 0, "");
	}

	public static HSPResult getResult(String service, int code, int detailCode, String detail) {
		return new HSPResult(service, code, detailCode, detail);
	}

	public boolean isSuccess() {
		return mCode == 0;
	}

	public int getCode() {
		return mCode;
	}

	@Override
	public String toString() {
		return "HSPResult[" + mService + ", code=" + mCode + ", detailCode=" + mDetailCode + ", detail=" + mDetail + "]";
	}
}
