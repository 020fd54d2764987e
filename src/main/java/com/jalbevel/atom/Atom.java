package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Atom {@link Atom}의 구현 클래스입니다.<br>
 * 기능을 수행하기 위해 별도의 정보를 제공해야 합니다.<br>
 */
public class Atom {
	
	public static final String ACTION_REWARD_RECEIVED = "com.jalbevel.atom.intent.action.REWARD_RECEIVED";
	
	public static final String VERSION = "1.3.0";

    /**
     * 초기화한다.<br>
     * @param ctx context
     * @param aid 발급받은 aid
     * @param marketCode Google, Naver등 마켓 타입
     * @param AdcHash 체크할 해쉬값
     */
	public static void init(Context ctx, String aid, MarketType marketCode, String AdcHash) {
		AtomAd.init(ctx, aid, marketCode, AdcHash);
	}

    public static void resume(Context ctx) {
        AtomAd.resume(ctx);
    }

    public static void startAtom (Activity motherActivity, String userId, SexType sexType, AgeType ageType, boolean isTest) {
        startAtom(motherActivity, userId, sexType, ageType, null, isTest);
    }

    /**
     * Atom 광고를 시작한다.<br>
     * 내부적으로 Atom용 Activity를 띄운다.<br>
     * @param motherActivity 광고를 실행할 Activity
     * @param pid app 구분자
     */
	public static void startAtom (Activity motherActivity
			, String userId
			, SexType sexType
			, AgeType ageType
			, String pid
			, boolean isTest) {

        startAtom (motherActivity, userId, sexType, ageType, pid, isTest, null);
    }

    public static void startAtom (Activity motherActivity, String userId, SexType sexType, AgeType ageType, boolean isTest,
                                  CallbackEvent callbackEvent) {
        startAtom(motherActivity, userId, sexType, ageType, null, isTest, callbackEvent);
    }

    /**
     * Atom 광고를 시작한다.<br>
     * 내부적으로 Atom용 Activity를 띄운다.<br>
     * @param motherActivity 광고를 실행할 Activity
     * @param pid app 구분자
     */
    public static void startAtom (Activity motherActivity
            , String userId
            , SexType sexType
            , AgeType ageType
            , String pid
            , boolean isTest
            , CallbackEvent callbackEvent) {

        Intent intent = setAtomIntent(motherActivity, userId, sexType, ageType, pid, isTest);

        if(callbackEvent != null) {
            AtomAd.callbackEvent = callbackEvent;
        }

        if (intent != null) {
            motherActivity.startActivity(intent);
        }
    }

    /**
     * Atom 광고를 시작한다.<br>
     * 내부적으로 Atom용 Activity를 띄운다.<br>
     * onActivityResult()메소드로 result code를 확인할 수 있다.<br>
     * @param motherActivity 광고를 실행할 Activity
     * @param userId 사용자 아이디
     * @param sexType 사용자 성별
     * @param ageType 사용자 연령대
     * @param requestCode 플랫폼 요청 값
     */
    public static void startAtomForResult (Activity motherActivity
                            , String userId
                            , SexType sexType
                            , AgeType ageType
                            , int requestCode
                            , boolean isTest) {
        startAtomForResult(motherActivity, userId, sexType, ageType, null, requestCode, isTest);
    }

    /**
     * Atom 광고를 시작한다.<br>
     * 내부적으로 Atom용 Activity를 띄운다.<br>
     * onActivityResult()메소드로 result code를 확인할 수 있다.<br>
     * @param motherActivity motherActivity 광고를 실행할 Activity
     * @param userId 사용자 아이디
     * @param sexType 사용자 성별
     * @param ageType 사용자 연령대
     * @param pid app 구분자
     * @param requestCode 플랫폼 요청 값
     */
	public static void startAtomForResult (Activity motherActivity
											, String userId
											, SexType sexType
											, AgeType ageType
											, String pid
											, int requestCode
											, boolean isTest) {

        Intent intent = setAtomIntent(motherActivity, userId, sexType, ageType, pid, isTest);
        if (intent != null) {
            motherActivity.startActivityForResult(intent, requestCode);
        }
	}

    /**
     * Atom 광고 실행을 위한 Intent를 반환한다.
     * @param motherActivity motherActivity 광고를 실행할 Activity
     * @param userId 사용자 아이디
     * @param sexType 사용자 성별
     * @param ageType 사용자 연령대
     * @param pid app 구분자
     * @param isTest 테스트 모드 여부
     * @return Atom 광고 실행을 위한 Intent
     */
    public static Intent setAtomIntent(Activity motherActivity
            , String userId
            , SexType sexType
            , AgeType ageType
            , String pid
            , boolean isTest) {

        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("ATOM : 사용자 아이디는 필수 사항입니다.");
        }

        final Intent intent = new Intent(motherActivity, AtomAd.class);
        intent.putExtra(Consts.PARAM_UID, userId);
        intent.putExtra(Consts.PARAM_SEX_TYPE, sexType);
        intent.putExtra(Consts.PARAM_AGE_TYPE, ageType);
        intent.putExtra("debug", isTest);

        intent.putExtra(Consts.PARAM_PID, pid);

        return intent;
    }

	public static String getUserKey() {
        return Consts.ATOM_USER_KEY;
    }
	
	/**
	 * 성별을 나타낸다.<br>
	 */
	public enum SexType {
		MALE ("COM0070001"), FEMALE ("COM0070002");
		private final String code;

		private SexType(String code) {
			this.code = code;
		}

		public String getCode() {
			return this.code;
		}
	}
	
	/**
	 * 나이를 나타낸다.<br>
	 */
	public enum AgeType {
		TEENAGER ("COM0060001"), TWENTIES ("COM0060002"), THIRTIES ("COM0060003"), FORTIES_OVER ("COM0060004");
        private final String code;

        private AgeType(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }
    }

    public enum MarketType {
		GOOGLE ("COM0140001"), APPLE ("COM0140002"), SK ("COM0140003"), LG ("COM0140004"), KT ("COM0140005"), NAVER("COM0140006");

        private final String code;

        private MarketType(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }
    }
}
