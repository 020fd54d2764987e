/*
 * Wraps Google Play's in-app billing service. The constructor starts binding, and a latch records
 * when the bind has ended or could not start. queryInventoryAsync and consumeAsync wait on that
 * latch from the thread pool and call their listener on that thread. launchPurchaseFlow asks Play
 * for a buy intent on the UI thread. When Play gives one, it keeps the request code, item type and
 * listener until handleActivityResult gets the activity's result. handleActivityResult turns
 * Play's answer into an IabResult and a Purchase and clears what was kept.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The platform's way to Google Play's in-app billing service, which it binds when it is made. The async
 * calls run on a worker thread and call their listeners there (once the service is bound, or has not come
 * within the timeout); the purchase flow starts Play's purchase screen and ends in handleActivityResult.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes come from the helper itself, not from Play.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final long BIND_TIMEOUT_SECONDS = 10;

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Context mContext;
	/**
	 * Counted down once, either when the service connects or at once when binding cannot start, so
	 * that waiters stop waiting in both cases.
	 */
	private final CountDownLatch mBound = new CountDownLatch(1);
	/**
	 * Volatile because the connection callbacks write it on the main thread while pool threads
	 * read it.
	 */
	private volatile IInAppBillingService mService;

	/**
	 * The purchase flow that is running; -1 and nulls mean that none is, which is the state
	 * finishPurchase restores.
	 */
	private int mRequestCode = -1;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
		// The package is set on the intent, so only Play's billing service is bound.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		boolean binding = mContext.bindService(serviceIntent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				Log.d(TAG, "Billing service connected : " + (mService != null));
				mBound.countDown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect the latch stays counted down, so later calls do not wait and
				// find billing unavailable (3).
				mService = null;
			}
		}, Context.BIND_AUTO_CREATE);
		if (!binding) {
			Log.w(TAG, "Google Play's billing service is not there.");
			mBound.countDown();
		}
	}

	/** The bound service, or null when Play has none. */
	private IInAppBillingService getService() throws InterruptedException {
		// Waits at most 10 seconds. If the bind has not finished by then, mService is still null,
		// and callers treat that as billing unavailable (3).
		mBound.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return mService;
	}

	/** Queries the purchases that the player owns (items and subscriptions). */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				IabResult result;
				try {
					IInAppBillingService service = getService();
					// Items are queried first, and subscriptions only when that query succeeded.
					// The result code is the code of the last query run, and a failed subscription
					// query leaves the items already found in the inventory.
					int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE : queryPurchases(service, ITEM_TYPE_INAPP, inventory);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						response = queryPurchases(service, ITEM_TYPE_SUBS, inventory);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				// Reached in every case, on the pool thread. The inventory may be empty or partly
				// filled.
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	private int queryPurchases(IInAppBillingService service, String itemType, Inventory inventory) throws Exception {
		Bundle owned = service.getPurchases(3, mContext.getPackageName(), itemType, null);
		int response = owned.getInt(RESPONSE_CODE);
		if (response == BILLING_RESPONSE_RESULT_OK) {
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			// Each entry becomes a Purchase tagged with the queried type. One entry that cannot be
			// parsed throws out of the whole query, which then reports -1001.
			for (String data : dataList) {
				inventory.addPurchase(new Purchase(itemType, data));
			}
		}
		return response;
	}

	/** Consumes the purchase, so that its product can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					IInAppBillingService service = getService();
					int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: service.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					// Consuming uses the token parsed from Play's purchase data. A response of 0
					// means consumed; any other code reaches the listener as a failure.
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String accountId, OnIabPurchaseFinishedListener listener, String payload) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, accountId, listener, payload);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String accountId, OnIabPurchaseFinishedListener listener, String payload) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, accountId, listener, payload);
	}

	/**
	 * Starts Play's purchase screen for the product, for the obfuscated account id, carrying the payload;
	 * the listener gets the outcome.
	 */
	private void launchPurchaseFlow(final Activity activity, final String sku, final String itemType, final int requestCode, final String accountId,
			final OnIabPurchaseFinishedListener listener, final String payload) {
		// Runs on the UI thread, and the listener hears any failure on that thread too.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					Bundle extraParams = new Bundle();
					extraParams.putString("accountId", accountId);
					// This reads mService without waiting on the latch, so a flow started before
					// the service connects gets response 3. API version 6 lets the account id go
					// in the extra parameters.
					Bundle buyIntentBundle = mService == null ? null
							: mService.getBuyIntentExtraParams(6, mContext.getPackageName(), sku, itemType, payload, extraParams);
					int response = buyIntentBundle == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE : buyIntentBundle.getInt(RESPONSE_CODE);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						// The flow's state is stored only when Play has given a buy intent; a
						// failure leaves any earlier state as it was.
						mRequestCode = requestCode;
						mPurchasingItemType = itemType;
						mPurchaseListener = listener;
						activity.startActivityForResult((Intent) buyIntentBundle.getParcelable("BUY_INTENT"), requestCode);
						return;
					}
					result = new IabResult(response, "Unable to buy item " + sku);
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase of " + sku + ": " + e);
				}
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/** Ends the purchase flow with Play's answer when the result is the flow's; false otherwise. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one that arrives when no flow runs, is left to
		// the caller. The flow is cleared before the listener runs, so a second result with the
		// same code returns false.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null) {
			return false;
		}
		String itemType = mPurchasingItemType;
		finishPurchase();

		IabResult result;
		Purchase purchase = null;
		// Cancel is checked first, so a canceled result gives -1005 even when the data carries a
		// response code.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
		} else {
			try {
				purchase = new Purchase(itemType, data.getStringExtra("INAPP_PURCHASE_DATA"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data: " + e);
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Forgets the purchase flow that runs. */
	public void finishPurchase() {
		// After this, handleActivityResult returns false for every result until a new flow is
		// launched.
		mRequestCode = -1;
		mPurchasingItemType = null;
		mPurchaseListener = null;
	}
}
