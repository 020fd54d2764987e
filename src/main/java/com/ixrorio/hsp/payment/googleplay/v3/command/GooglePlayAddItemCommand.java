/*
 * Gives the player the item of a Google Play purchase that Play has returned. run rebuilds the
 * payment header from the purchase's developer payload and wraps it in one ClientStatusData, which
 * every later step updates. It records the ending in PaymentStateManager's shared purchase result,
 * then hands the data to runPurchaseCallback, which reports the data to the gateway and calls the
 * game's callback, if it has not been called yet.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Gives the item of a Google Play purchase: kept as a retry target, sent to the store gateway, then
 * consumed in Play (an item; a subscription stays). The purchase's callback gets the result, and the
 * purchase view closes. Runs off the UI thread.
 */
public class GooglePlayAddItemCommand implements Runnable {
	private static final String TAG = "GooglePlayAddItemCommand";

	private final Purchase mPurchase;

	public GooglePlayAddItemCommand(Purchase purchase) {
		mPurchase = purchase;
	}

	@Override
	public void run() {
		GooglePlayPurchase googlePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
		final PaymentHeader header = googlePlayPurchase.getPaymentHeader(mPurchase);
		final ClientStatusData data = new ClientStatusData(header);
		data.setData(googlePlayPurchase.getData());
		data.setReceipt(googlePlayPurchase.getReceipt(mPurchase));
		data.setDetailMessage("additem [start]");
		// The status is set to RTRY before the insert, so the stored row carries RTRY. The delete
		// after a successful consume names RTRY, so it finds that row.
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.RTRY_RETRY_TARGET, ClientStatusCode.SUCCESS);
		PaymentDBManager.insertRetryTarget(ResourceUtil.getContext(), data);

		// This blocks on a network request. A request that cannot be made comes back as 528389,
		// which counts as failure here like any non-zero code.
		final HSPPaymentResult result = ServerRequestManager.requestAddItem(header, data.getData(), data.getReceipt());
		Log.d(TAG, "addItem : " + result.getCode() + " " + result.getMessage());
		// On failure the retry row stays, and the game gets 528389 with the give-item-failed
		// message before the view closes.
		if (result.getCode() != 0) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
			PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL509_FAILED_ADDITEM, ClientStatusCode.RESPONSE_FAIL,
					528389, "additem [failed] - " + result.getMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
			GooglePlayView.closeGooglePlayView();
			return;
		}
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
		// A subscription is not consumed. It ends right after the add, at CL500, and its retry row
		// is not deleted here.
		if (IabHelper.ITEM_TYPE_SUBS.equals(mPurchase.getItemType())) {
			finish(data, ClientStatus.CL500_ADD_ITEM, "additem [success]", result.getMessage());
			return;
		}
		// The listener runs later on a thread-pool worker, after this run has returned.
		googlePlayPurchase.getIabHelper().consumeAsync(mPurchase, new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult consumeResult) {
				if (consumeResult.isSuccess()) {
					PaymentDBManager.deleteRetryTarget(ResourceUtil.getContext(), header.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
					finish(data, ClientStatus.CL511_RESPONSE_CONSUME, "additem [success] & consume [success]", result.getMessage());
				} else {
					// The game is still told of success, because the item was given. The status
					// CL519, the detail message and the kept retry row record the failed consume.
					finish(data, ClientStatus.CL519_FAILED_CONSUME, "additem [success] & consume [failed] - " + consumeResult, result.getMessage());
				}
			}
		});
	}

	/** The item is given: the purchase succeeds at the step. */
	private void finish(ClientStatusData data, ClientStatus status, String detailMessage, String message) {
		// Result code 0 with SUCCESS tells the game that the item was given; the gateway's own
		// message goes to the player.
		PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		PaymentUtil.runPurchaseCallback(data, data.getHeader().getProductId(), status, ClientStatusCode.SUCCESS, 0, detailMessage, message, null);
		GooglePlayView.closeGooglePlayView();
	}
}
