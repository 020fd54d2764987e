package core;

/**
 * The {@code CoreBuildInfo} class is a build info class for the Android Core SDK.
 *
 * <p>This class provides build information such as the debug flag, package name, build type
 * and version name for the Android Core SDK.
 */
public final class CoreBuildInfo {
    /**
     * The debuggable status of the SDK for Android.
     */
    public static final boolean DEBUG = false;

    /**
     * The package name of the Android Core SDK.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.core";

    /**
     * The build type for the Android Core SDK.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version name for the Android Core SDK.
     */
    public static final String VERSION_NAME = "1.12.0";
}
