/*
 * Parses one purchase record from Play and keeps it whole. The raw JSON is stored next to the
 * product id, developer payload and purchase token read from it. The item type is whatever the
 * caller passes.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase in Google Play: its item type ("inapp" or "subs") and the purchase data that Play gave. */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		// productId and purchaseToken must be present, or the constructor throws JSONException.
		// developerPayload is optional.
		mSku = json.getString("productId");
		mDeveloperPayload = json.optString("developerPayload");
		mToken = json.getString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "):" + mOriginalJson;
	}
}
