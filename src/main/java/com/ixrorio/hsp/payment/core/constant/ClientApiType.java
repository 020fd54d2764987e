package com.ixrorio.hsp.payment.core.constant;

/** The payment API that the game called, kept with its callback. */
public enum ClientApiType {
	REQUEST_PURCHASE
}
