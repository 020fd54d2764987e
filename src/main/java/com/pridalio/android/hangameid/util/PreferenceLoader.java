package com.pridalio.android.hangameid.util;

import android.content.Context;

import com.pridalio.android.hangameid.auth.AuthManager;

/**
 * Readies the SDK's preferences (the file of that name, which PreferenceUtils reads) before IxrorioID.init,
 * for a screen that opens before the game has run: AuthManager keeps the context they lie in, and the file
 * starts loading.
 */
public class PreferenceLoader {
    public static void load(Context context, String name) {
        AuthManager.getInstance().attachContext(context);
        context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
