package com.pridalio.android.hangameid.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.auth.AuthErrors
import com.pridalio.android.hangameid.util.ActivityHelper
import com.pridalio.android.hangameid.util.AsyncRunner
import com.pridalio.android.hangameid.util.PreferenceUtils
import org.json.JSONObject
import java.net.URL

/**
 * The addresses of the ID server's pages and API, by name ("simpleLogin", "token", ...).
 */
object ApiUrl {
    fun getUrl(context: Context, name: String): String? = ApiUrlManager.getUrls(context)?.optString(name, null)
}

/**
 * Keeps the address list that ApiUrlFetcher got, in the SDK's preferences.
 */
internal object ApiUrlManager {
    private const val PREF_KEY_API_URLS = "com.pridalio.android.ixrorio.easylogin.apiurls"

    fun getUrls(context: Context): JSONObject? =
        PreferenceUtils.getString(context, PREF_KEY_API_URLS, null, true)?.let { JSONObject(it) }

    fun save(context: Context, urls: JSONObject) {
        PreferenceUtils.putString(context, PREF_KEY_API_URLS, urls.toString(), true)
    }

    fun reset(context: Context) {
        PreferenceUtils.remove(context, PREF_KEY_API_URLS)
    }
}

/**
 * Fetches the address list from the ID server of the configured server type, whose address is the
 * setting com_pridalio_android_ixrorio_api_url_(real|alpha). Reports on the main thread.
 */
internal object ApiUrlFetcher {
    fun fetch(context: Context, onFetched: (AuthErrors.ApiUrlFetchFailure?) -> Unit) {
        val setting = "com_pridalio_android_ixrorio_api_url_" + IxrorioID.getServerType().name.lowercase()
        val address = ActivityHelper.getStringResource(context, setting)
        AsyncRunner.launch {
            val error = try {
                ApiUrlManager.save(context, JSONObject(URL(address).readText()))
                null
            } catch (e: Exception) {
                AuthErrors.ApiUrlFetchFailure(e)
            }
            Handler(Looper.getMainLooper()).post { onFetched(error) }
        }
    }
}
