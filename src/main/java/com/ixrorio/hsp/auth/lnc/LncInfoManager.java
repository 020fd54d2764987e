package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The launching info that the platform's launching server gives the game: the platform's client id, the
 * login servers' and the payment servers' URLs and each identity provider's entry. The configuration item "launchingServerUrl"
 * names the launching server.
 */
public final class LncInfoManager {
	private static final String TAG = "LncInfoManager";

	private static String sIdpClientId;

	private static final Map<String, Object> sLoginUrlMap = new HashMap<String, Object>();

	private static final Map<String, Object> sPaymentUrlMap = new HashMap<String, Object>();

	private static final Map<String, LncIdpInfo> sIdpInfoMap = new HashMap<String, LncIdpInfo>();

	private LncInfoManager() {
	}

	/**
	 * Asks the launching server for the game's launching info, unless it is there already. Makes a
	 * request: call it off the UI thread. False when the info could not be had.
	 */
	public static synchronized boolean requestLaunchingInfo() {
		if (sIdpClientId != null) {
			return true;
		}
		HSPConfiguration configuration = HSPCore.getInstance().getConfiguration();
		String serverUrl = configuration.getConfigurationItem("launchingServerUrl");
		if (StringUtil.isEmpty(serverUrl)) {
			Log.e(TAG, "No launching server is configured.");
			return false;
		}
		try {
			JSONObject json = HttpUtil.getJSON(serverUrl + "launching?appId=" + ResourceUtil.getContext().getPackageName()
					+ "&zone=" + StringUtil.getUrlEncodedString(configuration.getLaunchingZone()));
			if (json.getInt("resultCode") != 0) {
				Log.e(TAG, "launching failed : " + json.optString("resultMessage"));
				return false;
			}
			JSONObject urls = json.getJSONObject("loginUrl");
			for (Iterator<String> keys = urls.keys(); keys.hasNext();) {
				String key = keys.next();
				sLoginUrlMap.put(key, urls.get(key));
			}
			JSONObject paymentUrls = json.getJSONObject("paymentUrl");
			for (Iterator<String> keys = paymentUrls.keys(); keys.hasNext();) {
				String key = keys.next();
				sPaymentUrlMap.put(key, paymentUrls.get(key));
			}
			JSONObject idps = json.getJSONObject("idp");
			for (Iterator<String> keys = idps.keys(); keys.hasNext();) {
				String name = keys.next();
				JSONObject idp = idps.getJSONObject(name);
				sIdpInfoMap.put(name, new LncIdpInfo(idp.getString("id"), idp.optString("secret"), idp.optString("reserved")));
			}
			sIdpClientId = json.getString("idpClientId");
			Log.i(TAG, "launching info : " + json);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "launching failed : " + e);
			return false;
		}
	}

	public static LncIdpInfo getIdpInfo(String name) {
		return sIdpInfoMap.get(name);
	}

	public static String getIdpClientId() {
		return sIdpClientId;
	}

	public static Map<String, Object> getLoginUrlMap() {
		return sLoginUrlMap;
	}

	public static Map<String, Object> getPaymentUrlMap() {
		return sPaymentUrlMap;
	}
}
