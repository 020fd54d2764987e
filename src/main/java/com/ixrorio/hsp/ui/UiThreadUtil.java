package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
	private UiThreadUtil() {
	}

	/** Runs the task now when called on the UI thread, else posts it there. */
	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
