package com.pridalio.android.hangameid;

/**
 * The kind of SNS token that an SNS login sends.
 */
public enum TokenType {
    ACCESS_TOKEN,
    OPEN_ID_TOKEN
}
