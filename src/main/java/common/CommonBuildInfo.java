package common;

/**
 * The {@code CommonBuildInfo} class is a build info class for the Android Common SDK.
 *
 * <p>This class provides build information such as the debug flag, package name, build type
 * and version name for the Android Common SDK.
 */
public final class CommonBuildInfo {
    /**
     * The debuggable status of the SDK for Android.
     */
    public static final boolean DEBUG = false;

    /**
     * The package name of the Android Common SDK.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.common";

    /**
     * The build type for the Android Common SDK.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version name for the Android Common SDK.
     */
    public static final String VERSION_NAME = "1.12.0";
}
