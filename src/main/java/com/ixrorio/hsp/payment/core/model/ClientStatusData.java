package com.ixrorio.hsp.payment.core.model;

/**
 * A purchase's state as the client reports it: the purchase's header itself (not a copy), the store's
 * add-item info, the store's receipt and a detail message.
 */
public class ClientStatusData {
	private final PaymentHeader mHeader;
	private String mData;
	private String mReceipt;
	private String mDetailMessage;

	public ClientStatusData(PaymentHeader header) {
		mHeader = header;
	}

	public PaymentHeader getHeader() {
		return mHeader;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	public String getReceipt() {
		return mReceipt;
	}

	public void setReceipt(String receipt) {
		mReceipt = receipt;
	}

	public String getDetailMessage() {
		return mDetailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		mDetailMessage = detailMessage;
	}
}
