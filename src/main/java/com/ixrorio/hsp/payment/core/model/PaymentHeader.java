/*
 * Holds one purchase's fixed identity and its changing progress. The ids, member, product and type
 * are set once at construction. Status, code and time are rewritten as the purchase moves through
 * its steps, and toString prints all of them for the logs.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;

/**
 * One purchase: the client's and the platform's transaction numbers, the member, the product and its type
 * ("inapp" or "subs"), and the step it is at with that step's code and time.
 */
public class PaymentHeader {
	/**
	 * The client's number is the key that the game's callback is stored under in CacheManager. The
	 * txId is what the retry table and the gateway's queries use.
	 */
	private final long mClientTxNo;
	private final long mTxId;
	private final long mMemberNo;
	private final String mProductId;
	private final String mProductType;
	/**
	 * A new header starts at step CL100, with code 0 and the time it was made.
	 */
	private String mStatus = ClientStatus.CL100_START_PURCHASE.getValue();
	private int mCode;
	private long mCurrentTime = System.currentTimeMillis();

	public PaymentHeader(long clientTxNo, long txId, long memberNo, String productId, String productType) {
		mClientTxNo = clientTxNo;
		mTxId = txId;
		mMemberNo = memberNo;
		mProductId = productId;
		mProductType = productType;
	}

	public long getClientTxNo() {
		return mClientTxNo;
	}

	public long getTxId() {
		return mTxId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getProductType() {
		return mProductType;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public void setCurrentTime(long currentTime) {
		mCurrentTime = currentTime;
	}

	@Override
	public String toString() {
		return "PaymentHeader[clientTxNo=" + mClientTxNo + ", txId=" + mTxId + ", memberNo=" + mMemberNo + ", productId=" + mProductId
				+ ", productType=" + mProductType + ", status=" + mStatus + ", code=" + mCode + ", time=" + mCurrentTime + "]";
	}
}
