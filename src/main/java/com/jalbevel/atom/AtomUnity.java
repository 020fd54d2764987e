/*
 * Adapts the Atom API for Unity by taking plain ints and strings from scripts and converting them
 * to Atom enums and a ChargeItem. Unity gets the shared instance through getInstance and calls
 * initAtom before startAtom. The callback passed to startAtom forwards Atom events to Unity
 * objects through UnitySendMessage.
 */
package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Atom 클래스를 Unity와 연동하게 만든 클래스.
 */
public class AtomUnity {
	/**
	 * Integer codes sent from Unity; they follow a different order from the MarketType enum, so 5
	 * selects APPLE.
	 */
	private final int MARKET_TYPE_GOOGLE = 0;
	private final int MARKET_TYPE_SK = 1;
	private final int MARKET_TYPE_LG = 2;
	private final int MARKET_TYPE_KT = 3;
	private final int MARKET_TYPE_NAVER = 4;
	private final int MARKET_TYPE_IOS = 5;
	
	private final int SEX_TYPE_MALE = 0;
	private final int SEX_TYPE_FEMALE = 1;
	
	private final int AGE_TYPE_TEENAGER = 0;
	private final int AGE_TYPE_TWENTIES = 1;
	private final int AGE_TYPE_THIRTIES = 2;
	private final int AGE_TYPE_FORTIES_OVER = 3;
	
	/**
	 * Every constructor call replaces this, so getInstance returns the most recently created
	 * instance.
	 */
	static AtomUnity INSTANCE = null;
	
	private final String TAG = "Atom";
	// 유니티 콜백에 등록한 오브젝트 이름
	private final String UNITY_LISTENER_ATOM = "AtomObject";
	private final String UNITY_LISTENER_NHN = "LobbyScene";
	
	private final int CALLBACK_NHN = 1;
	
	private CallbackEvent mCallbackEvent = new CallbackEvent() {
		@Override
		public void callbackMethod(int code, String message) {
			android.util.Log.d(TAG, "callbackEvent arg0 : "+code+" arg1 : "+message);
			// Code 1 goes to the AtomCallback method on LobbyScene, and every other code goes to
			// TestEvent on AtomObject.
			switch(code) {
			case CALLBACK_NHN:
				UnityPlayer.UnitySendMessage(UNITY_LISTENER_NHN, "AtomCallback", message);
				break;
			default:
				UnityPlayer.UnitySendMessage(UNITY_LISTENER_ATOM, "TestEvent", message);
				break;
			}
		}
	};
	
	public AtomUnity(){
		INSTANCE = this;
	}
	
	public static AtomUnity getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new AtomUnity();
		}
		return INSTANCE;
	}
	
	private Atom.MarketType getMarketType(int marketType) {
		Atom.MarketType type;
		
		switch(marketType) {
		case MARKET_TYPE_GOOGLE:
			type = Atom.MarketType.GOOGLE;
			break;
		case MARKET_TYPE_SK:
			type = Atom.MarketType.SK;
			break;
		case MARKET_TYPE_LG:
			type = Atom.MarketType.LG;
			break;
		case MARKET_TYPE_KT:
			type = Atom.MarketType.KT;
			break;
		case MARKET_TYPE_NAVER:
			type = Atom.MarketType.NAVER;
			break;
		case MARKET_TYPE_IOS:
			type = Atom.MarketType.APPLE;
			break;
		// Unknown market codes fall back to GOOGLE, so initAtom always receives a market type.
		default:
			type = Atom.MarketType.GOOGLE;
			break;
		}
		
		return type;
	}
	
	private Atom.SexType getSexType(int sexType) {
		// Unlike the market mapping, unknown sex and age codes yield null, and that null is passed
		// on into the Atom intent.
		Atom.SexType type = null;
		
		switch(sexType) {
		case SEX_TYPE_MALE:
			type = Atom.SexType.MALE;
			break;
		case SEX_TYPE_FEMALE:
			type = Atom.SexType.FEMALE;
			break;
		}
		
		return type;
	}
	
	private Atom.AgeType getAgeType(int ageType) {
		Atom.AgeType type = null;
		
		switch(ageType) {
		case AGE_TYPE_TEENAGER:
			type = Atom.AgeType.TEENAGER;
			break;
		case AGE_TYPE_TWENTIES:
			type = Atom.AgeType.TWENTIES;
			break;
		case AGE_TYPE_THIRTIES:
			type = Atom.AgeType.THIRTIES;
			break;
		case AGE_TYPE_FORTIES_OVER:
			type = Atom.AgeType.FORTIES_OVER;
			break;
		}
		
		return type;
	}
	
	public void initAtom(String adcName, String adcCode, String hashCode, int marketType, Context context){
		// adcCode becomes the ChargeItem's aid and hashCode its adcHash; the item only carries
		// these values into Atom.init.
		ChargeItem item = new ChargeItem(adcName, adcCode, hashCode);
		android.util.Log.d(TAG, "initAtom adcName = " + adcName + " adcCode = "+ item.aid + " hashCode = " + item.adcHash + " marketType = "+getMarketType(marketType));
		Atom.init(context, item.aid, getMarketType(marketType), item.adcHash);
		
	}
	
	public void startAtom(String userId, int sexType, int ageType, boolean isTest, Activity activity){
		android.util.Log.d(TAG, "startAtom userId = " + userId + " sexType = "+getSexType(sexType) + " ageType = "+ getAgeType(ageType) + " isTest = "+isTest);
		// Atom.setAtomIntent throws NullPointerException for an empty userId, and catching it here
		// prints the trace instead of crashing the Unity call.
		try { 
			Atom.startAtom(activity, userId, getSexType(sexType), getAgeType(ageType), isTest, mCallbackEvent);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
}
