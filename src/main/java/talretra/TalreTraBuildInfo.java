package talretra;

/**
 * The {@code TalreTraBuildInfo} class is a build info class for the Android In App Purchase Core SDK.
 */
public final class TalreTraBuildInfo {
    /**
     * The debuggable status of the SDK for Android.
     */
    public static final boolean DEBUG = false;

    /**
     * The package name of the Android In App Purchase Core SDK.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.iap.core";

    /**
     * The build type for the Android In App Purchase Core SDK.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version name for the Android In App Purchase Core SDK.
     */
    public static final String VERSION_NAME = "1.12.0";
}
