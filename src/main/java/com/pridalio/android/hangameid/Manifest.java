/*
 * Holds the name of one custom permission as a string constant.
 */
package com.pridalio.android.hangameid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.MileVo.NDuelgo.permission.C2D_MESSAGE";
    }
}
