package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The host's part for the Atom ad page (the ad server's page on 127.0.0.1): under Robolectric the
 * WebView loads nothing, so this plays the page that the newest screen loaded, calling its script
 * object as the page's JavaScript would. Start command: "com.milevo.hsp.unity.AtomPage callback 1 gold".
 */
public class AtomPage {
    /** Prints the page the WebView loaded and has it call window.atom.callback(code, message). */
    public static void callback(int code, String message) throws Exception {
        call("callback", code, message);
    }

    /** Has the page call window.atom.close(). */
    public static void close() throws Exception {
        call("close");
    }

    static void call(String name, Object... args) throws Exception {
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) UnityHost.top().findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("page: " + page.getLastLoadedUrl());
        Object script = page.getJavascriptInterface("atom");
        for (Method method : script.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(script, args);
            }
        }
    }
}
