package com.ixrorio.hsp.ui;

/**
 * The address of a platform view: its action (such as "auth.login.ixrorio"), then the parameters that it
 * was registered with after a '?'.
 */
public final class HSPUiUri {
	private final String mUri;

	public HSPUiUri(String uri) {
		mUri = uri;
	}

	public String getAction() {
		int query = mUri.indexOf('?');
		return query < 0 ? mUri : mUri.substring(0, query);
	}

	@Override
	public String toString() {
		return mUri;
	}
}
