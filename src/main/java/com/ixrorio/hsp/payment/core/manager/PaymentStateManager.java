package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.payment.core.model.PaymentHeader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The state of the purchase that runs: its header, how it ended, whether the progress dialog shows, and the
 * timer that closes a progress dialog that stays too long.
 */
public final class PaymentStateManager {

	public enum PurchaseResult {
		NONE, SUCCESS, CANCEL, FAIL
	}

	private static volatile PaymentHeader sCurrentPaymentHeader;

	private static volatile PurchaseResult sPurchaseResult = PurchaseResult.NONE;

	private static volatile boolean sShowingProgressDialog;

	private static Timer sTimer;

	private PaymentStateManager() {
	}

	public static PaymentHeader getCurrentPaymentHeader() {
		return sCurrentPaymentHeader;
	}

	public static void setCurrentPaymentHeader(PaymentHeader header) {
		sCurrentPaymentHeader = header;
	}

	public static PurchaseResult getPurchaseResult() {
		return sPurchaseResult;
	}

	public static void setPurchaseResult(PurchaseResult result) {
		sPurchaseResult = result;
	}

	public static boolean isShowingProgressDialog() {
		return sShowingProgressDialog;
	}

	public static void setShowingProgressDialog(boolean showing) {
		sShowingProgressDialog = showing;
	}

	public static synchronized void startTimer(TimerTask task, long delayMillis) {
		cancelTimer();
		sTimer = new Timer(true);
		sTimer.schedule(task, delayMillis);
	}

	public static synchronized void cancelTimer() {
		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}
}
