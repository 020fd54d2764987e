package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * The game's way to buy in the store: a purchase of a product opens the store's purchase view, whose
 * result the callback gets.
 */
public final class HSPPayment {
	private static final String TAG = "HSPPayment";

	private static final String LAST_TX_ID = "hsp.payment.lastTxId";

	/** The game's purchase callback: the result, and the activity that asked for the purchase. */
	public interface PurchaseCB {
		void onPurchase(HSPResult result, Activity activity);
	}

	private HSPPayment() {
	}

	/** Buys the product (an in-app item) in the store; call it on the UI thread. */
	public static void requestPurchase(String productId, PurchaseCB callback) {
		Activity activity = ResourceUtil.getActivity();
		PaymentService.getInstance().getStoreAction();

		String lastTxId = PreferenceUtil.getValPreferenceWithPackg(LAST_TX_ID);
		long txId = (lastTxId == null ? 0 : Long.parseLong(lastTxId)) + 1;
		PreferenceUtil.savePreferenceWithPackg(LAST_TX_ID, String.valueOf(txId));

		PaymentHeader header = new PaymentHeader(System.currentTimeMillis(), txId, HSPCore.getInstance().getMemberNo(), productId, "inapp");
		Log.i(TAG, "requestPurchase : " + header);
		CacheManager.putCallback(header.getClientTxNo(), ClientApiType.REQUEST_PURCHASE, activity, callback);
		PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
		PaymentStateManager.setCurrentPaymentHeader(header);
		HSPUiLauncher.getInstance().launch(PaymentService.STORE_VIEW);
	}
}
