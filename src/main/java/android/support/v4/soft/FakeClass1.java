package android.support.v4.soft;

public class FakeClass1 {
	static long startTime;
	static long endTime;
	
	static String url = "www.google.com";
	static String url2 = "www.naver.com";
	
	public static void timerStart() {
		// The key is not a case value itself; dispatch mixes it with runtime values before
		// matching.
		dispatch(329548);
	}

	public static void timerStop() {
		dispatch(329596);
	}
		
	public static void FakeFunction1 (String a1) {
		dispatch(329564, a1);
	}

	// Selects the action from the given key mixed with runtime values of D and VV
	public static Object dispatch(int method, Object... args) {
		switch (D.lij() ^ VV.j11 ^ method) {
		case 114659721:
			FakeClass1.startTime = System.currentTimeMillis();
			break;
		case 114659737:
    		((String)args[0]).getBytes();
       		break;
		case 114659769:
			FakeClass1.endTime = System.currentTimeMillis();
			// The elapsed time is printed in seconds. For example, 1500 ms between start and stop
			// prints 1.5.
			System.out.println("[APPGUARD] Running Time: " + ((double) (FakeClass1.endTime - FakeClass1.startTime) / 1000.0));
			break;
		}
		// A key that matches no case does nothing and returns null.
		return null;
	}

}
