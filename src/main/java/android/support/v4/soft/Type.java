package android.support.v4.soft;

public class Type {
	protected static final String FILE_SO = "perftest2";

	/**
	 * Built once during class initialisation by calling toString on this anonymous object.
	 */
	protected static final String LOADER = new Object() {
		int state;
        public static boolean takeShortcut(boolean b) {
            return true;
        }

		public String toString() {
			int p = 0;
			// One byte per assignment below. Adding or removing a step means resizing this array.
			byte[] s = new byte[6];
			state = -881406174;
			// Each byte keeps only the low eight bits of the constant after the unsigned shift.
			s[p++] = (byte) (state >>> 12);
			state = 1489890945;
			s[p++] = (byte) (state >>> 13);
			state = 1617018421;
			s[p++] = (byte) (state >>> 16);
			state = -51459873;
			s[p++] = (byte) (state >>> 9);
			state = 1659812651;
			s[p++] = (byte) (state >>> 3);
			state = -592093571;
			s[p++] = (byte) (state >>> 22);
			// The bytes are decoded with the platform default charset.
			return new String(s);
		}
	}.toString();

	protected static final String APK_DIR = "dex";
	protected static final String APK_DIR_OUT = "out";

	protected static final String STRING_FAKE_ANDROID_NAME = "com.milevo.app";
	/**
	 * Standard algorithm name accepted by the Java security provider lookups.
	 */
	protected static final String STRING_SHA_256 = "SHA-256";
	protected static final String STRING_AES = "AES";
	/**
	 * Transformation in algorithm/mode/padding form, as javax.crypto.Cipher.getInstance expects.
	 */
	protected static final String STRING_AES_ECB = "AES/ECB/PKCS5Padding";

	protected static final String ETYPE_FILTER_DEX_ = "DEX_";
	protected static final String FILE_DEX_FILTER = ".dex";
	protected static final String FILE_FILTER_CLASSES_DEX = "classes.dex";
	protected static final String FILE_FILTER_CLASSES2_DEX = "classes2.dex";
	protected static final String FILE_FILTER_CLASSES_ZIP = "classes.zip";
	protected static final String FILE_FILTER_PERFTEST = "perftest";
	protected static final String FILE_FILTER_CLASSES = "classes";
	protected static final String FILE_FILTER_PARENT = "parent";
	protected static final String FILE_FILTER_INTROCLASS = "INTRO_CLASS";
	protected static final String FILE_FILTER_LG = "LG";
	protected static final String FILE_FILTER_SG = "SG";
	protected static final String FILE_FILTER_FG = "FG";
	protected static final String FILE_FILTER_MD5 = "MD5";
	/**
	 * Name of the standard system property holding the VM version.
	 */
	protected static final String FILE_FILTER_JAVA_VERSION = "java.vm.version";
	
	protected static final String FILE_FILTER_DOT_ZIP_ZIP = ".zip";
	protected static final String FILE_FILTER_ZIP = "classes.jet";
	protected static final String FILE_FILTER_DOT_JET = ".jet";
	
	protected static final String FILE_FILTER_DATA_DATA = "/data/data/";
	protected static final String FILE_FILTER_LIB = "/lib/";

	protected static final String FILE_SPLITTER_FIRST = ".AG";
	protected static final String FILE_SPLITTER_FIRST_DE = ".AD";
	protected static final String FILE_SPLITTER_FIRST_EN = ".AE";
	
}
