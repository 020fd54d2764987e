package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.Context;
import android.util.Base64;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play's purchase module: its billing helper, and what the store gateway is sent of a Google Play
 * purchase.
 */
public class GooglePlayPurchase {
	private static final String TAG = "GooglePlayPurchase";

	/** How often in a row an owned purchase was given again instead of buying; at 3 it is consumed by force. */
	public static int mRestoreTransactionCount = 0;

	private final Context mContext;

	private final IabHelper mIabHelper;

	public GooglePlayPurchase(Context context) {
		mContext = context;
		mIabHelper = new IabHelper(context);
	}

	public IabHelper getIabHelper() {
		return mIabHelper;
	}

	/** The payment header that the purchase's developer payload carries, or null when it carries none. */
	public PaymentHeader getPaymentHeader(Purchase purchase) {
		try {
			JSONObject payload = new JSONObject(new String(Base64.decode(purchase.getDeveloperPayload(), Base64.NO_WRAP), "UTF-8"));
			return new PaymentHeader(payload.getLong("clientTxNo"), payload.getLong("txId"), payload.getLong("memberNo"),
					payload.getString("productId"), payload.getString("productType"));
		} catch (Exception e) {
			Log.w(TAG, "No payment header in " + purchase + " : " + e);
			return null;
		}
	}

	/** The store's add-item info: the app that the purchase is for. */
	public String getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("packageName", mContext.getPackageName());
		return PaymentUtil.makeJSONString(map);
	}

	/** The receipt: Play's purchase data. */
	public String getReceipt(Purchase purchase) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("receipt", purchase.getOriginalJson());
		return PaymentUtil.makeJSONString(map);
	}

	public void sendLogAsync(final ClientStatusData data) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				ServerRequestManager.sendClientStatus(data);
			}
		});
	}
}
