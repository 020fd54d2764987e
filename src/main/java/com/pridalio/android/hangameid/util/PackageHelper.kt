/*
 * Small stateless checks of the device: installed packages, a store intent, a Custom Tabs browser,
 * connectivity, the version string and the WebView user agent.
 */
package com.pridalio.android.hangameid.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebView
import com.pridalio.android.hangameid.IxrorioID
import com.pridalio.android.hangameid.ServerType

object PackageHelper {
    fun isPackageInstalled(context: Context, packageName: String) = try {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false.
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the store page.
     */
    fun getMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

object CustomTabsHelper {
    /** The package of a browser that serves Custom Tabs, or null. */
    fun findCustomTabsBrowser(activity: Activity): String? {
        val packageManager = activity.packageManager
        // A bare https address matches the activities that open web links, that is the browsers.
        val browsers = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), 0)
        // The first browser in the package manager's order that also serves the Custom Tabs
        // service wins; none gives null.
        return browsers.map { it.activityInfo.packageName }.firstOrNull { browser ->
            val service = Intent("android.support.customtabs.action.CustomTabsService").setPackage(browser)
            packageManager.queryIntentServices(service, 0).isNotEmpty()
        }
    }
}

object NetworkUtil {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives false, as does one that is not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}

/**
 * Example: ALPHA with "1.2.0" gives "1.2.0-alpha"; REAL leaves "1.2.0".
 */
object SdkVersionHelper {
    /** The version, marked with the server type when that is not REAL. */
    fun getSdkVersion(serverType: ServerType, version: String) =
        if (serverType == ServerType.REAL) version else version + "-" + serverType.name.lowercase()
}

object UserAgentHelper {
    /**
     * The WebView's own user agent is kept and the SDK's mark is appended after a space.
     */
    fun buildUserAgent(webView: WebView) = webView.settings.userAgentString + " IxrorioIDSDK/" + IxrorioID.getVersion()
}
