/*
 * Declares the permission name C2D_MESSAGE as a compile-time string constant.
 */
package com.pridalio.android.paycologin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.game.permission.C2D_MESSAGE";
    }
}
