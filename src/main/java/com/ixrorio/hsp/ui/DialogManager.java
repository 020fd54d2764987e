/*
 * Shows an OK/Cancel alert on the activity that ResourceUtil.getActivity picks, and keeps at most
 * one progress dialog in a static field. Each method does its work inside a runnable passed to
 * UiThreadUtil, so the field is read and written only on the UI thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The platform's dialogs, shown over the newest platform view; callable from any thread.
 */
public final class DialogManager {
	private static ProgressDialog sProgressDialog;

	private DialogManager() {
	}

	public static void showAlertDialogWithOkCancelButton(final String message, final String okText, final DialogInterface.OnClickListener okListener,
			final String cancelText, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnCancelListener onCancelListener) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity is looked up when the runnable runs, not when the method is called,
				// so a posted alert lands on whichever view is newest by then.
				new AlertDialog.Builder(ResourceUtil.getActivity()).setMessage(message).setPositiveButton(okText, okListener)
						.setNegativeButton(cancelText, cancelListener).setOnCancelListener(onCancelListener).show();
			}
		});
	}

	public static void showProgressDialog(final Activity activity, final String message) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Already on the UI thread, so this close runs inline and any earlier progress
				// dialog is gone before the new one is shown.
				closeProgressDialog();
				sProgressDialog = ProgressDialog.show(activity, null, message);
			}
		});
	}

	public static void closeProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sProgressDialog != null) {
					sProgressDialog.dismiss();
					// Cleared so a later close finds nothing and does nothing.
					sProgressDialog = null;
				}
			}
		});
	}
}
