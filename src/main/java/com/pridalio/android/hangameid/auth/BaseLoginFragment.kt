package com.pridalio.android.hangameid.auth

import android.content.Intent
import android.support.v4.app.Fragment

/**
 * Base of the login screens' fragments that AuthActivity shows. They end the screen with its result
 * through AuthManager.
 */
open class BaseLoginFragment : Fragment() {
    /** Closes the screen without a result: the caller gets "User canceled". */
    fun finishLogin() {
        activity?.finish()
    }

    fun finishWithError(error: Exception?) {
        finishWithResult(error, null)
    }

    fun finishWithResult(error: Exception?, data: Intent?) {
        val currentActivity = activity ?: return
        AuthManager.setErrorResultWithData(currentActivity, error, data)
        currentActivity.finish()
    }
}
