/*
 * Throws IllegalArgumentException with the given message when the value is null or empty.
 */
package com.pridalio.android.paycologin.util;

import android.text.TextUtils;

public class Validate {
    public static void notNullOrEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
