package com.pridalio.android.hangameid.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog that a screen shows while it waits for the server.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
