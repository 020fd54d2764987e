package android.support.v4.soft;

class FakeClass4 {
	static String url = "www.google.com";
	static String url2 = "www.naver.com";
	
	public void FakeFunction5 (String a1) {
		// The result is discarded. A null a1 throws NullPointerException.
		a1.getBytes();
	}

	public static String fakeName (String a1) {
		// Always returns "test"; a1 is never read.
		return "test";
	}
}
