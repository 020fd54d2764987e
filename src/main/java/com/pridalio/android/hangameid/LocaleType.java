package com.pridalio.android.hangameid;

/**
 * The service country of the SDK.
 */
public enum LocaleType {
    KOREA
}
