package com.pridalio.android.hangameid.util

import android.content.Context

/**
 * The older names of the screen helpers, which the SDK's Java screens and widgets use.
 */
object IxrorioUiHelper {
    /** The id of the app's resource of that name and type, or 0. */
    @JvmStatic
    fun getResourceId(context: Context, name: String, type: String) =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun getString(context: Context, name: String) = ActivityHelper.getStringResource(context, name)

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = ActivityHelper.runInScope { runnable.run() }
}
