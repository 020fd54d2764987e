package com.ixrorio.hsp.payment.core.constant;

/** The steps of a purchase on the client, as the store gateway logs them. */
public enum ClientStatus {
	CL100_START_PURCHASE("CL100"),
	CL200_PREPARE_PURCHASE("CL200"),
	CL300_REQUEST_PURCHASE("CL300"),
	CL400_PREPAY_PURCHASE("CL400"),
	CL410_FINISH_PURCHASE("CL410"),
	CL500_ADD_ITEM("CL500"),
	CL509_FAILED_ADDITEM("CL509"),
	CL510_REQUEST_CONSUME("CL510"),
	CL511_RESPONSE_CONSUME("CL511"),
	CL515_FORCE_CONSUME("CL515"),
	CL519_FAILED_CONSUME("CL519"),
	RTRY_RETRY_TARGET("RTRY");

	private final String mValue;

	ClientStatus(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	/** The status of the value, or null. */
	public static ClientStatus getClientStatus(String value) {
		for (ClientStatus status : values()) {
			if (status.mValue.equals(value)) {
				return status;
			}
		}
		return null;
	}
}
