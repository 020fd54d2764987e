package com.pridalio.android.hangameid;

/**
 * Defaults of {@link IxrorioIDConfiguration}.
 */
public class haac {
    public static final LocaleType haaf = LocaleType.KOREA;
    public static final ServerType haae = ServerType.REAL;
}
