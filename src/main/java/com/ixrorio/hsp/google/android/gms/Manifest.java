package com.ixrorio.hsp.google.android.gms;

public final class Manifest {
    public static final class permission 
    {
        /**
         * Same value as the permission constant in com.ixrorio.hsp.Manifest.
         */
        public static final String C2D_MESSAGE="com.MileVo.NDuelgo.permission.C2D_MESSAGE";
    }
}
