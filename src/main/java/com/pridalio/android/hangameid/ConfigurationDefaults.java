/*
 * IxrorioID.getServerType falls back to SERVER_TYPE when no configuration or server type is set.
 */
package com.pridalio.android.hangameid;

/**
 * Defaults of {@link IxrorioIDConfiguration}.
 */
public class ConfigurationDefaults {
    public static final LocaleType LOCALE_TYPE = LocaleType.KOREA;
    public static final ServerType SERVER_TYPE = ServerType.REAL;
}
