package com.pridalio.android.hangameid;

/**
 * The ID server that the SDK uses. The address of each is the setting
 * com_pridalio_android_ixrorio_api_url_(real|alpha) in the resources.
 */
public enum ServerType {
    REAL,
    ALPHA
}
