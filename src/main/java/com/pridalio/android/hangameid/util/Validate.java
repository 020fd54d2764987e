package com.pridalio.android.hangameid.util;

/**
 * The required-value check of the login-params builders.
 */
public class Validate {
    /**
     * @throws NullPointerException with the given message when the value is null
     */
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
