package com.ixrorio.hsp.auth.lnc;

/**
 * One identity provider's entry in the launching info: the game's client id and secret at the provider
 * and the provider's reserved settings (JSON).
 */
public final class LncIdpInfo {
	private final String mId;
	private final String mSecret;
	private final String mReserved;

	LncIdpInfo(String id, String secret, String reserved) {
		mId = id;
		mSecret = secret;
		mReserved = reserved;
	}

	public String getId() {
		return mId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getReserved() {
		return mReserved;
	}

	@Override
	public String toString() {
		return "LncIdpInfo[id=" + mId + ", reserved=" + mReserved + "]";
	}
}
