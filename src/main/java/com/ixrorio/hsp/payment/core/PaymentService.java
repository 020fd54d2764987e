package com.ixrorio.hsp.payment.core;

import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The payment's store module: Google Play's purchase (the store of this game), made the first time that it
 * is asked for, with its purchase view registered.
 */
public final class PaymentService {
	/** The action of the store's purchase view. */
	public static final String STORE_VIEW = "payment.googleplay";

	private static PaymentService sInstance;

	private GooglePlayPurchase mStoreAction;

	private PaymentService() {
	}

	public static synchronized PaymentService getInstance() {
		if (sInstance == null) {
			sInstance = new PaymentService();
		}
		return sInstance;
	}

	public synchronized Object getStoreAction() {
		if (mStoreAction == null) {
			HSPUiFactory.registerUiUri(STORE_VIEW, GooglePlayView.class.getName(), "");
			mStoreAction = new GooglePlayPurchase(ResourceUtil.getContext());
		}
		return mStoreAction;
	}
}
