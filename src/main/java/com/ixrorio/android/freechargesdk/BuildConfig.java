package com.ixrorio.android.freechargesdk;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.2.8";
}
