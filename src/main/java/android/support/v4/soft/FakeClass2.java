package android.support.v4.soft;

class FakeClass2 {
	static String url = "www.google.com";
	static String url2 = "www.naver.com";
	
	public void FakeFunction1 (String a1) {
		// The encoded bytes are discarded. A null a1 throws NullPointerException.
		a1.getBytes(); 
	}

	
	public static int fakeCode (String a1) {
		// Always returns 7877647; a1 is never read.
		return 7877647; 
	}
}
