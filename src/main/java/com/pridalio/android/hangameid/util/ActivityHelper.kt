package com.pridalio.android.hangameid.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ActivityHelper {
    /** True when there is no activity or it is closing. */
    fun isActivityInvalid(activity: Activity?) = activity == null || activity.isFinishing || activity.isDestroyed

    /** Runs the block on the main thread: now when called there, else posted. */
    fun runInScope(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post(block)
        }
    }

    /** The app's string resource of that name, or "" when there is none. */
    fun getStringResource(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}

/**
 * Runs the SDK's network work off the main thread.
 */
object AsyncRunner {
    private val executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "IxrorioID").apply { isDaemon = true } }

    fun launch(block: () -> Unit) {
        executor.execute(block)
    }
}
