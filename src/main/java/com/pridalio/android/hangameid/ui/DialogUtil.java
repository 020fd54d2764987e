package com.pridalio.android.hangameid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The confirm dialog of the SDK's older screens: a null title shows none, and the negative button shows
 * with or without a listener (without one it only closes the dialog).
 */
public class DialogUtil {
    public static void showAlert(Activity activity, String title, String message,
                                 String positiveText, DialogInterface.OnClickListener positiveListener,
                                 String negativeText, DialogInterface.OnClickListener negativeListener,
                                 boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .show();
    }
}
