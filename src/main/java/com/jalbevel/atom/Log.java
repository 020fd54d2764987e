package com.jalbevel.atom;

/**
 * The Atom library's logger: logs through android.util.Log only in debug mode ({@link Consts#DEBUG_YN}).
 */
final class Log {
	private Log() {
	}

	static void d(String tag, String msg) {
		if (Consts.DEBUG_YN) {
			android.util.Log.d(tag, msg);
		}
	}

	static void w(String tag, String msg) {
		if (Consts.DEBUG_YN) {
			android.util.Log.w(tag, msg);
		}
	}
}
