package com.pridalio.android.hangameid.auth

import android.util.Log
import com.pridalio.android.hangameid.IxrorioID

/**
 * The ID SDK's logger. Verbose, debug and info lines show only when the configuration turns the debug log on.
 */
object IxrorioLogger {
    @JvmStatic
    fun verbose(tag: String, message: String?) {
        if (IxrorioID.isShowEnabledLog()) Log.v(tag, message.toString())
    }

    @JvmStatic
    fun debug(tag: String, message: String?) {
        if (IxrorioID.isShowEnabledLog()) Log.d(tag, message.toString())
    }

    /** The older name of debug. */
    @JvmStatic
    fun d(tag: String, message: String?) = debug(tag, message)

    @JvmStatic
    fun info(tag: String, message: String?) {
        if (IxrorioID.isShowEnabledLog()) Log.i(tag, message.toString())
    }

    @JvmStatic
    fun warn(tag: String, message: String?) {
        Log.w(tag, message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.toString(), throwable)
    }
}

/**
 * The name under which AuthManager reaches the logger.
 */
internal object LogHelper {
    val Log = IxrorioLogger
}
