package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the payment keeps while purchases run: each purchase's callback, and the store settings from the
 * platform's configuration.
 */
public final class CacheManager {
	private static final Map<Long, Map<Integer, Object>> sCallbacks = new ConcurrentHashMap<Long, Map<Integer, Object>>();

	private CacheManager() {
	}

	public static void putCallback(long clientTxNo, ClientApiType type, Activity activity, Object callback) {
		Map<Integer, Object> callbackMap = new HashMap<Integer, Object>();
		callbackMap.put(1, type);
		callbackMap.put(2, activity);
		callbackMap.put(3, callback);
		sCallbacks.put(clientTxNo, callbackMap);
	}

	/**
	 * The purchase's callback (1: its API type, 2: its activity, 3: the callback), handed out once, so that a
	 * purchase reports one result; null when it was handed out already.
	 */
	public static Map<Integer, Object> getCallback(long clientTxNo) {
		return sCallbacks.remove(clientTxNo);
	}

	/** Whether the player confirms a purchase before the store opens (the configuration's "UseConfirmPopup"). */
	public static boolean isUseConfirmPopup() {
		return Boolean.parseBoolean(HSPCore.getInstance().getConfiguration().getConfigurationItem("UseConfirmPopup"));
	}
}
