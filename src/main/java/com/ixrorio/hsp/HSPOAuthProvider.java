package com.ixrorio.hsp;

/**
 * The identity providers that a login module serves, by the name the platform keys them with.
 */
public enum HSPOAuthProvider {
	IXRORIO("ixrorio");

	private final String mName;

	HSPOAuthProvider(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
