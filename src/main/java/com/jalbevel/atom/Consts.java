/*
 * Holds package-wide constants and shared mutable state for the Atom library. These include server
 * hosts and the endpoint URLs built from them, request parameter keys, reward state codes and
 * broadcast actions. Static fields such as the advertising ID and the user key are set and read by
 * other classes at runtime. ResponseCode maps server result strings to enum values, and
 * getUUIDfromAccount derives a repeatable identifier from the first Google account on the device.
 */
package com.jalbevel.atom;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class Consts {

	// Ad Server
	/** ad server host. ad api. */
	static final String ATOM_MOBILE_HOST = "http://ad-server.example";

	/** ad server uri. ad api. */
	static final String ATOM_MOBILE_URI = "ad-server.example";
	
	// Atom Server
	/** Atom reward Inteface server host. reward delivery. */
	static final String IF_HOST = "http://ad-server.example:6703";

	/** Atom Inteface server host. reward retrieving. */
	static final String CIF_HOST = "http://ad-server.example:6704";
	
	// path
	/** 광고 메인 Url - Ad api */
	static final String ATOM_MAIN_URL = ATOM_MOBILE_HOST+"/ad/main.rap";
	
	/** 광고 Activity 호출할 때 참조하는 Url - Ad api */
	static final String ATOM_ADVIEW_URL = ATOM_MOBILE_HOST+"/ad/adView.rap";

	/** 리워드 정보를 ATOM서버에서 받아오기 위한 URL */
	static final String GET_REWARD_URL = CIF_HOST+"/imapp/getRewardClient.rap";

	/**
	 * Reward URLs are split between IF_HOST and CIF_HOST, and each is fixed when the class loads,
	 * so changing a host changes every URL built from it.
	 */
	static final String AJC_SEND_URL = IF_HOST+"/imapp/cmplRewardInfo.rap";
	
	static final String REWARD_ACK_URL = CIF_HOST + "/imapp/registRewardInfo.rap";
	
	static final String APP_AJC_SEND_URL = IF_HOST+"/imapp/cmplRewardApp.rap";

	/** 실행(실행중, 중지상태, 재실행) - run */
	static final int REWARD_APP_STATE_RUN = 2;

	/** 설치 - install */
	static final int REWARD_APP_STATE_INSTALL = 1;

	/**
	 * State and type codes use separate numbering: as a state, 1 means install and 2 means run,
	 * while as a type, 0 means install and 1 means run.
	 */
	static final int REWARD_APP_STATE_DEFAULT = 0;

	static final int REWARD_APP_TYPE_INSTALL = 0;

	static final int REWARD_APP_TYPE_RUN = 1;

	/** Shared Preference Name */
	static final String SP_NAME = "atom_lib_sp";

	/** google service statecode store  */
	static int GOOGLE_ACCOUNT_STATUS = 0;

	static final String PARAM_PKG_NAME = "package_name";

	static final String PARAM_AID = "aid";

	/** debug mode flag */
	public static boolean DEBUG_YN = false;

	/** Library version */
	static final String PARAM_LIB_VERSION = "v";
	
	static final String PARAM_DEBUG = "debug_yn";

	/** Atom 서버에서 플레이어 정보를 추출하는 Key */
	static final String PARAM_USER_KEY = "user_key";

	static final String PARAM_DATA = "data";

	static final String PARAM_REWARD_SEQUENCE = "rwd_seq";

	static final String PARAM_REWARD_ITEM_SIZE = "rwd_size";

	// 성별
	static final String PARAM_SEX_TYPE = "sex_type";

	// 연령대
	static final String PARAM_AGE_TYPE = "age_type";

	static final String PARAM_ITEM_KEY = "item_key";

	static final String PARAM_ITEM_QTY = "item_qty";

	/** 클라이언트에서 넘어온 userId */
	static final String PARAM_UID = "uid";

	static final String PARAM_PB_ID = "pb_id";

	static final String PARAM_PID = "pid";

	/** advertising id */
	static final String PARAM_AD_ID = "adid";
	
	static final String PARAM_RESPONSE_CODE = "response_code";

	static final String PARAM_RESPONSE_MSG = "response_msg";

	static final String PARAM_RWD_STAT = "rwd_stat";

	static final int KEY_STAT_SUCC = 11;

	static final int KEY_STAT_NOT_EXIST = 12;

	static final String PARAM_KEY_STAT = "key_stat";
	
	static final String ACTION_ADDED_PKG = "com.jalbevel.atom.ADDED_PKG";

	static final String PARAM_USER_PHONE_NUMBER = "user_phone_number";

	static final String PARAM_MRKT_TYPE = "mrkt_type";

	/**
	 * These runtime fields start as null, unlike ATOM_ADVERTISING_ID, which starts as an empty
	 * string.
	 */
	static String ATOM_RAP_KEY;

	static String ATOM_AID;

	static String ATOM_USER_KEY;
	
	/**
	 * Overwritten by AdIDTask only when an advertising ID was actually obtained.
	 */
	static String ATOM_ADVERTISING_ID = "";

	public static final String PARAM_AD_JOIN_TIME = "ad_join_time";
	
	public static final String PARAM_AD_JOIN_TYPE = "ad_join_type";
	
	public static final String PARAM_INSTALLED_TIME = "installed_time";

	public static final String ACTION_AD_JOIN = "com.jalbevel.atom.AD_JOIN";
	
	static final String ACTION_REWARD_POLLING = "com.jalbevel.atom.REWARD_POLLING";
	
	static final String ACTION_RETRY = "com.jalbevel.atom.RETRY";

	static final String PARAM_AD_NAME = "ad_name";

	static final String PARAM_ALARM_INTERVAL = "alarm_interval";
	
	static final String PARAM_JOIN_YN = "join_yn";

	static final String PARAM_SP_YN = "sp_yn";
	
	public static final String TAIWAN_PACKAGE_NAME = "com.haokang123.a";
	
	static final String PARAM_IMEI = "imei";
	
	/** server return code */
	enum ResponseCode {
		SUCCESS("200"),
		UNKNOWN_ERROR("9999"),
		;

		private final String code;
		
		ResponseCode(String code) {
			this.code = code;
		}

		/**
		 * Linear scan over the values. An unrecognized or null code, for example "404", returns
		 * null rather than UNKNOWN_ERROR, so callers must check for null.
		 */
		public static ResponseCode as(String code) {
			for (ResponseCode value : ResponseCode.values()) {
				if (value.code.equals(code)) {
					return value;	
				}
			}
			
			return null;
		}
	}
	
	public static String getUUIDfromAccount(Context context) {
	    String UUIDfromGAccount = null;
	    AccountManager manager = AccountManager.get(context);
	    Account[] accounts = manager.getAccounts();

	    // 첫 번째 Google 계정 이름으로 UUID 생성
	    for (Account account : accounts) {
	        // Only accounts of type com.google count, and the loop stops at the first one, so the
	        // device's account order decides which name is used.
	        if ("com.google".equals(account.type)) {
	            try {
	                // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same account
	                // name always gives the same value.
	                UUIDfromGAccount = UUID.nameUUIDFromBytes(account.name.getBytes("utf8")).toString();
	            } catch (UnsupportedEncodingException e) {
	                // UTF-8 is a charset every Java platform must support, so this branch is not
	                // expected to run.
	                throw new RuntimeException(e);
	            }
	            break;
	        }
	    }

	    Log.d("Consts", "uuid : " + UUIDfromGAccount);

	    // Null when the device has no Google account.
	    return UUIDfromGAccount;
	}
}
