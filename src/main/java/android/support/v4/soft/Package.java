package android.support.v4.soft;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Package {
	private static final String TAG_DEX_SAMPLE = Package.class.getSimpleName();

	public static String fakeVersion(boolean test) {
		return "test";
	}
	
	protected static String findVersionCode(Context context) {
		// The result is cast to String, so an unmatched key gives null.
		return (String)dispatch( 489999, new Object[] {context} );
	}
	
	protected static String findVersionName(Context context) {
		return (String)dispatch( 490015, new Object[] {context} );
	}
	
	static void logger(String message) {
		dispatch( 490031, new Object[] {message} );
	}

	// Selects the action from the given key mixed with runtime values of D and VV
	public static Object dispatch(int method, Object... args) {
		switch (D.IIj() ^ VV.j11 ^ method) {
		case 1751164364:
			String message = (String) args[0];
			// Logged at error level under the tag "Package", the simple class name.
			Log.e(TAG_DEX_SAMPLE, message);
			return null;
		case 1751164396: {
			Context context = (Context) args[0];
			// Stays empty if the lookup throws, so the caller gets "" instead of null.
			String versionCode = "";
			try {
				// The int version code becomes its decimal text; for example, 12 becomes "12".
				versionCode = String.valueOf(context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
		case 1751164412: {
			Context context = (Context) args[0];
			// Stays empty if the lookup throws NameNotFoundException.
			String versionName = "";
			try {
				versionName = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
		}
		}
		return null;
	}
	
}
