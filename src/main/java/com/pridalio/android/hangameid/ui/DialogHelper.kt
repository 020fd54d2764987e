/*
 * Kotlin helpers that show an AlertDialog built from plain strings and listeners, and a toast.
 */
package com.pridalio.android.hangameid.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

object DialogHelper {
    /**
     * Shows an alert. An empty title shows none, empty button texts take the system's OK and Cancel, and the
     * negative button shows only with a listener.
     */
    fun showDialog(
        context: Context, title: String, message: String,
        positiveText: String, positiveListener: DialogInterface.OnClickListener?,
        negativeText: String, negativeListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?, cancelable: Boolean
    ) {
        // With cancelable false the back key does not close the dialog, so cancelListener is not
        // reached that way.
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setOnCancelListener(cancelListener)
            .setPositiveButton(positiveText.ifEmpty { context.getString(android.R.string.ok) }, positiveListener)
        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }
        // negativeText is ignored when there is no listener.
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText.ifEmpty { context.getString(android.R.string.cancel) }, negativeListener)
        }
        builder.show()
    }
}

object ToastHelper {
    @JvmStatic
    fun showToast(context: Context, message: String, duration: Int) {
        // duration is passed on unchanged, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, message, duration).show()
    }
}
