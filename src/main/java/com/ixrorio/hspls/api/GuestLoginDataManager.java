package com.ixrorio.hspls.api;

import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * The guest login's saved data in the platform's preferences.
 */
public final class GuestLoginDataManager {
	private static final String GUEST_LOGIN_UUID_NEO = "GUEST_LOGIN_UUID_NEO";

	private GuestLoginDataManager() {
	}

	/** The device's guest UUID that the guest login saved, or null. */
	public static String loadGuestLoginUUIDNeo() {
		return PreferenceUtil.getValPreferenceWithPackg(GUEST_LOGIN_UUID_NEO);
	}
}
