package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public final class PaymentUtil {
	private static final String TAG = "PaymentUtil";

	private PaymentUtil() {
	}

	/** Shows the progress dialog, unless it shows; it closes by itself after the configured HTTP timeout. */
	public static void showProgressDialog(Activity activity, String message) {
		if (PaymentStateManager.isShowingProgressDialog()) {
			return;
		}
		PaymentStateManager.setShowingProgressDialog(true);
		DialogManager.showProgressDialog(activity, message);
		PaymentStateManager.startTimer(new TimerTask() {
			@Override
			public void run() {
				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);
			}
		}, HSPCore.getInstance().getConfiguration().getTimeoutHTTP() * 1000);
	}

	/** Moves the purchase to the step, ended with the code. */
	public static void updateClientStatus(Context context, ClientStatusData data, ClientStatus status, ClientStatusCode code) {
		data.getHeader().setStatus(status.getValue());
		data.getHeader().setCode(code.getValue());
		data.getHeader().setCurrentTime(System.currentTimeMillis());
	}

	/**
	 * Ends the purchase at the step with the code: the gateway gets its state, and its callback (when not
	 * handed out yet) the result code with the code and the message for the player.
	 */
	public static void runPurchaseCallback(final ClientStatusData data, String productId, ClientStatus status, ClientStatusCode code,
			int resultCode, String detailMessage, String message, Exception e) {
		updateClientStatus(ResourceUtil.getContext(), data, status, code);
		data.setDetailMessage(detailMessage);
		if (e != null) {
			Log.e(TAG, detailMessage, e);
		}
		Log.i(TAG, "purchase of " + productId + " ends : " + resultCode + " " + detailMessage);
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				ServerRequestManager.sendClientStatus(data);
			}
		});
		Map<Integer, Object> callbackMap = CacheManager.getCallback(data.getHeader().getClientTxNo());
		if (callbackMap == null) {
			Log.d(TAG, "The purchase's callback was called already.");
			return;
		}
		((HSPPayment.PurchaseCB) callbackMap.get(3)).onPurchase(HSPResult.getResult("PAYMENTSERVICE", resultCode, code.getValue(), message),
				(Activity) callbackMap.get(2));
	}

	public static String makeJSONString(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}

	/** What a Google Play purchase carries of its payment header (its developer payload). */
	public static Map<String, Object> makeDeveloperPayloadMapForGoogle(PaymentHeader header) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientTxNo", header.getClientTxNo());
		map.put("txId", header.getTxId());
		map.put("memberNo", header.getMemberNo());
		map.put("productId", header.getProductId());
		map.put("productType", header.getProductType());
		return map;
	}
}
