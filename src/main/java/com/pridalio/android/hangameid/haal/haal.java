package com.pridalio.android.hangameid.haal;

/**
 * The required-value check of the login-params builders.
 */
public class haal {
    /**
     * @throws NullPointerException with the given message when the value is null
     */
    public static void haaa(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
