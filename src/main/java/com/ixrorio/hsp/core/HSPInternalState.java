package com.ixrorio.hsp.core;

/**
 * The platform's busy state: locked while the store gives a purchased item, until the purchase view closes.
 */
public final class HSPInternalState {
	private static volatile boolean sLocked;

	private HSPInternalState() {
	}

	public static void lock() {
		sLocked = true;
	}

	public static void unlock() {
		sLocked = false;
	}
}
