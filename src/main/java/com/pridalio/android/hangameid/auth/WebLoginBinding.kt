/*
 * Inflates web_login once and looks up its title menu, web view and error view by id. Callers then
 * reach them as typed properties instead of repeating the lookups.
 */
package com.pridalio.android.hangameid.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pridalio.android.hangameid.R
import com.pridalio.android.hangameid.widget.TitleMenuView

/**
 * The views of the layout web_login.
 */
class WebLoginBinding private constructor(
    val root: View,
    val comToastAndroidIxrorioTitleMenuView: TitleMenuView,
    val comToastAndroidIxrorioAuthWebview: WebView,
    val errorView: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebLoginBinding {
            val root = inflater.inflate(R.layout.web_login, parent, attachToParent)
            // Each lookup is asserted non-null. A layout that lacks any of the three ids fails
            // here with a NullPointerException instead of failing later in a caller.
            return WebLoginBinding(
                root,
                root.findViewById<TitleMenuView>(R.id.com_toast_android_ixrorio_title_menu_view)!!,
                root.findViewById<WebView>(R.id.com_toast_android_ixrorio_auth_webview)!!,
                root.findViewById<View>(R.id.error_view)!!
            )
        }
    }
}
