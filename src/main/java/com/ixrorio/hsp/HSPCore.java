package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.util.Log;

/**
 * The platform's core: the game's activity that the platform runs in, and the member that is logged in.
 * The game calls initialize once, before any other platform call.
 */
public final class HSPCore {
	private static final String TAG = "HSPCore";

	private static HSPCore sInstance;

	private final Activity mGameActivity;

	private volatile long mMemberNo;

	private HSPCore(Activity gameActivity) {
		mGameActivity = gameActivity;
	}

	public static void initialize(Activity gameActivity) {
		Log.i(TAG, "initialize : " + gameActivity);
		sInstance = new HSPCore(gameActivity);
	}

	public static HSPCore getInstance() {
		return sInstance;
	}

	public HSPConfiguration getConfiguration() {
		return HSPConfiguration.getInstance(mGameActivity);
	}

	public Activity getGameActivity() {
		return mGameActivity;
	}

	/** The member number the platform's login gave, 0 while nobody is logged in. */
	public long getMemberNo() {
		return mMemberNo;
	}

	public void setMemberNo(long memberNo) {
		mMemberNo = memberNo;
	}
}
