/*
 * Runs one Google Play in-app or subscription purchase inside a translucent UI container, driven
 * by the payment header held in PaymentStateManager. onCreate queries the store inventory through
 * the shared IabHelper. If an unconsumed in-app purchase of the same product exists, it either
 * retries item delivery or, after repeated retries, force-consumes the purchase. Otherwise it
 * optionally asks for confirmation and starts the purchase flow. Results arrive in
 * mIabPurchaseFinishedListener and onActivityResult, while closeGooglePlayView and onClose release
 * the HSPInternalState lock, close dialogs and report cancel or abort outcomes to the purchase
 * callback.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hspls.api.GuestLoginDataManager;

import java.util.List;
import java.util.Map;

public class GooglePlayView extends ContentViewContainer {

	private static final String TAG = "GooglePlayView";
	
	/**
	 * Type name used when HSPConfiguration reports no account type; it resolves to GOOGLE_ADID.
	 */
	public static final String DEFAULT_KARAGANDA_ACCOUNT_TYPE = KaragandaAccountType.GOOGLE_ADID.type;  
	
	/**
	 * Set in onCreate from the current payment header. It is the key for the inventory lookup and
	 * the SKU passed to both purchase flows.
	 */
	private String mProductId = null;
	
	/**
	 * Taken from the store action in onCreate. onActivityResult and onClose dereference it, so
	 * both rely on onCreate having reached that assignment.
	 */
	private IabHelper mIabHelper = null;
	
	/**
	 * Store action from PaymentService, cast to the Google Play type; it supplies the IabHelper,
	 * log sending, receipts and payment headers rebuilt from purchases.
	 */
	private GooglePlayPurchase mGooglePlayPurchase = null;
	
	public GooglePlayView(HSPUiUri uri) {
		super(uri);
		// Loads the translucent payment layout, so the real UI is the store's own purchase screen.
		setView(ResourceUtil.getLayout("hsp_payment_translucent"));
	}

	/*
	 * onCreate() - 구글 플레이 서비스를 사용하기 위한 처리를 한다.
	 */
	@Override
	protected void onCreate() {
		super.onCreate();

		Log.d(TAG, "GooglePlayView.onCreate()");

		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// The transaction number is captured before the asynchronous query so the restore branches
		// can still find the user callback in CacheManager later, even after onClose has set the
		// current header to null.
		final long originalClientTxNo = paymentHeader.getClientTxNo();
		
		Log.d(TAG, "paymentHeader :" + paymentHeader.toString());
		
		try {
			mProductId = paymentHeader.getProductId();
			Log.d(TAG, "product ID : " + mProductId);
			
			// Assumes the active store action is a GooglePlayPurchase; any other type throws
			// ClassCastException, which the catch below turns into a failed purchase callback.
			mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
			
			mIabHelper = mGooglePlayPurchase.getIabHelper();
			
			// Everything after this runs in the listener once the inventory query completes;
			// onCreate itself returns right after starting it.
			mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d(TAG, "Query inventory finished.");

					// A failed query logs the IabResult with its response code and closes the view
					// without starting a purchase.
					if (result.isFailure()) {
						Log.e(TAG, "Failed to query inventory: " + result);

						ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
						data.setDetailMessage("checkitem [failed] - Failed to query inventory: " + result + "(" + result.getResponse() + ")");
						mGooglePlayPurchase.sendLogAsync(data);

						GooglePlayView.closeGooglePlayView();
						return;
					}
					
					// Joins every owned purchase's toString for logging; a null list yields an
					// empty string.
					List<Purchase> allPurchases = inventory.getAllPurchases();
					StringBuilder strBuilder = new StringBuilder();
					if (allPurchases != null) {
						for (int i = 0; i < allPurchases.size(); i++) {
							Purchase purchase = allPurchases.get(i);
							strBuilder.append(purchase.toString());
						}
					}
					Log.i(TAG, "allPurchases: " + strBuilder.toString());

					// 현재 아이템을 보유하고 있는지 확인하고 아이템을 보유하고있지 않다면 아이템 구매 요청을 한다.
					final Purchase purchase = inventory.getPurchase(mProductId);
					
					boolean hasPreviousPurchaseHistoryNotConsumed = false;
					// verifyDeveloperPayload returns true for any purchase, so this is decided by
					// the product being owned and its item type being "inapp"; owned subscriptions
					// fall through to the purchase path.
					if(purchase != null && verifyDeveloperPayload(purchase) && purchase.getItemType().equals("inapp")) {
						// 기존에 구매했으나 보유중인 정보가 남아 있을 때 : 소비처리 (쌓기처리를 시도해야함)
						hasPreviousPurchaseHistoryNotConsumed = true;
					}
					Log.i(TAG, "hasPreviousPurchaseHistoryNotConsumed :" + hasPreviousPurchaseHistoryNotConsumed);
					
					if(hasPreviousPurchaseHistoryNotConsumed){
						Log.d(TAG, "We have [" + mProductId + "] Consuming it.");
						Log.d(TAG, "RestoreTransactionCount [" + GooglePlayPurchase.mRestoreTransactionCount + "].");
						
						// mRestoreTransactionCount가 3 이상일 경우에는 강제로 이전 아이템에 대한 소비처리를 시도한다.
						if(GooglePlayPurchase.mRestoreTransactionCount >= 3){
							Log.i(TAG, "Try to consume forcibly, because the number of restore transaction is over 3.");
							
							// Header and receipt are rebuilt from the owned purchase, not from the
							// current request, so the log describes the earlier transaction.
							PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
							ClientStatusData data = new ClientStatusData(paymentHeader);
							data.getHeader().setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
							data.setData(mGooglePlayPurchase.getData());
							data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
							data.setDetailMessage("force consume [start]");
							mGooglePlayPurchase.sendLogAsync(data);
							
							// consumeAsync is started from a Runnable posted through UiThreadUtil;
							// its listener runs when consumption completes.
							UiThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mGooglePlayPurchase.getIabHelper().consumeAsync(purchase,new IabHelper.OnConsumeFinishedListener() {
										@Override
										public void onConsumeFinished(Purchase purchase, IabResult result) {
											if (result.isSuccess()) {
												Log.d(TAG, "force consume [success]");
												
												PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
												ClientStatusData data = new ClientStatusData(paymentHeader);
												data.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
												data.setDetailMessage("force consume [success]");
												data.setData(mGooglePlayPurchase.getData());
												data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
												mGooglePlayPurchase.sendLogAsync(data);
												
												// Only a successful consume removes the pending
												// retry entry for this transaction ID; on failure
												// the entry stays in the database.
												PaymentDBManager.deleteRetryTarget(ResourceUtil.getContext(), data.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
												
											} else {
												Log.d(TAG, "force consume [failed] - message=" + result.getMessage());
												
												PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
												ClientStatusData data = new ClientStatusData(paymentHeader);
												data.getHeader().setStatus(ClientStatus.CL515_FORCE_CONSUME.getValue());
												data.setDetailMessage("force consume [failed] - IabResult=" + result.getMessage());
												data.setData(mGooglePlayPurchase.getData());
												data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
												mGooglePlayPurchase.sendLogAsync(data);
											}
											// Both consume outcomes close the view and then
											// resolve the user's callback with the same fail
											// result, because the current request itself bought
											// nothing.
											GooglePlayView.closeGooglePlayView();
											Log.d(TAG, "ForceConsume Finished.");
											
											// The cached callback map is keyed by the captured
											// transaction number: key 1 is the API type, 2 the
											// Activity and 3 the PurchaseCB.
											Map<Integer, Object> callbackMap = CacheManager.getCallback(originalClientTxNo);
											
											ClientApiType type = (ClientApiType) callbackMap.get(1);
					        	            Activity activity = (Activity) callbackMap.get(2);
											HSPPayment.PurchaseCB callback = (HSPPayment.PurchaseCB) callbackMap.get(3);
											
								        	Log.i(TAG, "Resolving the user callback, and it returns the fail result." );
											
								        	HSPResult hspResult = HSPResult.getResult("PAYMENTSERVICE", 61441);
								        	callback.onPurchase(hspResult, activity);
										}
									});
								}
							});
							// The counter is reset as soon as the consume is posted, before its
							// result arrives, so a failed consume starts counting again from zero.
							GooglePlayPurchase.mRestoreTransactionCount = 0;
						}
						else{
							// With the counter below 3 the stuck purchase is sent for item
							// delivery again. Starting at 0, the first three hits (0, 1, 2) retry
							// delivery and raise the counter to 3; the fourth hit takes the
							// forced-consume branch.
							Log.d(TAG, "Try to add item.");
							PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
							// Locked here and unlocked by closeGooglePlayView or onClose; the view
							// is not closed in this branch.
							HSPInternalState.lock();
							
							PaymentHeader paymentHeader = mGooglePlayPurchase.getPaymentHeader(purchase);
							ClientStatusData data = new ClientStatusData(paymentHeader);
							data.setDetailMessage("restore additem [start] - in purchase ");
							data.getHeader().setCurrentTime(System.currentTimeMillis());
							data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
							data.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
							mGooglePlayPurchase.sendLogAsync(data);
							
							Runnable command = new GooglePlayAddItemCommand(purchase);
							// GooglePlayAddItemCommand runs on the thread pool, so item delivery
							// continues after this listener returns.
							HSPThreadPoolManager.execute(command);
							GooglePlayPurchase.mRestoreTransactionCount++;
							
							// The caller is told the purchase failed even though delivery of the
							// earlier purchase is still running in the background.
							Map<Integer, Object> callbackMap = CacheManager.getCallback(originalClientTxNo);
							
							ClientApiType type = (ClientApiType) callbackMap.get(1);
	        	            Activity activity = (Activity) callbackMap.get(2);
							HSPPayment.PurchaseCB callback = (HSPPayment.PurchaseCB) callbackMap.get(3);
				        	
				        	Log.i(TAG, "Resolving the user callback, and it returns the fail result." );
						
				        	HSPResult hspResult = HSPResult.getResult("PAYMENTSERVICE", 61441);
				        	callback.onPurchase(hspResult, activity);
						}
						
					}else{
						Log.d(TAG, "Try to purchase the item.");

						ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
						// CL300 is recorded before any confirmation popup, so it is set even if
						// the user then declines.
						PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
						
						// With the popup enabled the flow starts only on "yes"; "no" and the back
						// button both log a user cancel at CL200 and close the view.
						if (CacheManager.isUseConfirmPopup()) {
							Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: true");
							
							DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"), 
									ResourceUtil.getString("hsp.payment.btn.yes"), 
									new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// yes button clicked
									ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
									data.setDetailMessage("purchase [start]");
									PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
									mGooglePlayPurchase.sendLogAsync(data);
									
									dialog.dismiss();
									launchPurchaseFlow();
									
								}
							}, 
							ResourceUtil.getString("hsp.payment.btn.no"), 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// no button clicked
									ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
									data.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
									data.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
									data.setDetailMessage("confirm [canceled]");
									mGooglePlayPurchase.sendLogAsync(data);
									
									// Marking the result CANCEL lets onClose dispatch the cancel
									// callback when the header status is still CL100 or CL200.
									PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
									
									closeGooglePlayView();
								}
							}, 
							new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								// 백버튼 클릭시 : confirm popup 취소
								ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
								data.getHeader().setStatus(ClientStatus.CL200_PREPARE_PURCHASE.getValue());
								data.getHeader().setCode(ClientStatusCode.USER_CANCELED.getValue());
								data.setDetailMessage("confirm [canceled] - by backbutton");
								mGooglePlayPurchase.sendLogAsync(data);
								
								PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
								closeGooglePlayView();
							}
						});
							
						} else {
							Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: false");
							launchPurchaseFlow();
						}
					}					
				}// inventory finish 콜백 끝
			});
			
		} catch (Exception e) {
			
			// Any exception while preparing, including a non-Google store action, is reported at
			// CL200 as a library exception and the view is closed.
			ClientStatusData data = new ClientStatusData(paymentHeader);
			data.setDetailMessage("purcahse [failed] - exception=" + e);
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
					ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
			
			GooglePlayView.closeGooglePlayView();
		}
	}

	/**
	 * HSPConfiguration 으로 부터 Karaganda Account 타입을 구한다.
	 */
	private KaragandaAccountType getKaragandaAccountTypeFromHSPConfiguration() {
		// A null configuration value falls back to the default type name.
		HSPConfiguration hspConfiguration = HSPConfiguration.getInstance(null); 
		String karagandaTypeInHSPConfigurationXML = hspConfiguration.getKaragandaAccountType();
		if(karagandaTypeInHSPConfigurationXML == null) {
			karagandaTypeInHSPConfigurationXML = DEFAULT_KARAGANDA_ACCOUNT_TYPE;
		}
		// Enum.valueOf throws IllegalArgumentException for a name that matches no constant, such
		// as a misspelt configuration value.
		KaragandaAccountType karagandaAccountType = KaragandaAccountType.valueOf(karagandaTypeInHSPConfigurationXML);
		return karagandaAccountType;
	}

	/**
	 * KaragandaAccountId 를 가져온다. KaragandaAccountType 에 따라서 결정된다.
	 * 알 수 없는 타입일 경우 RuntimeException 을 발생시킨다.
	 * @throws RuntimeException
	 */
	private String retrieveKaragandaAccountId(KaragandaAccountType karagandaAccountType) {
		
		Log.d(TAG, "Karaganda AccountType: " + karagandaAccountType.type);
		
		String accountId = null;
		// Each type has its own fallback. GOOGLE_ADID falls back only to the device key, and
		// DEVICE_KEY only to the member number. MEMBER_NO has none, but its value is never null
		// because it is built by string concatenation.
		switch (karagandaAccountType) {
		
		case GOOGLE_ADID: {
			accountId = getGoogleAdId();
			if(accountId == null || accountId.isEmpty()) {
				// fallback
				accountId = getDeviceKey();
			}
			break;
		}
		
		case DEVICE_KEY: {
			accountId = getDeviceKey();
			if(accountId == null || accountId.isEmpty()) {
				// fallback
				accountId = getMemberNo();
			}
			break;
		}
		
		case MEMBER_NO: {
			accountId = getMemberNo();
			break;
		}
		
		// All three constants have cases, so this is reached only if a constant is added without
		// one.
		default: {
			throw new RuntimeException("Karaganda Account Type should be specified in HSPConfiguration.");
		}
		}
		
		Log.d(TAG, "Karaganda AccountId: " + accountId);

		return accountId;
	}
	
	/**
	 * Karaganda 에 전송할 계정ID를 인코딩된 값을 구해온다.
	 */
	private String retrieveKaragandaAccountIdWithEncoded(KaragandaAccountType karagandaAccountType) {
		String accountId = retrieveKaragandaAccountId(karagandaAccountType);
		// The plain account ID is encrypted before it reaches launchPurchaseFlow, which passes it
		// to the store as the account identifier.
		String encodedAccountId = EncryptUtil.encryptWithAES(accountId);
		return encodedAccountId;
	}
	
	private String getGoogleAdId() {
		// Reads the ad ID from package preferences; the value can be null or empty, which the
		// GOOGLE_ADID case treats as missing.
		String adKey = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
		return adKey;
	}
	
	private String getDeviceKey() {
		// The guest-login UUID serves as the device key.
		String deviceKey = GuestLoginDataManager.loadGuestLoginUUIDNeo();
		return deviceKey;
	}
	private String getMemberNo() {
		// Concatenating with "" turns the member number into text, for example 12345 becomes
		// "12345".
		String memberNo = "" + HSPCore.getInstance().getMemberNo();
		return memberNo;
	} 

	/**
	 * Names the source of the account ID sent with a purchase; the constant names match the
	 * strings accepted from HSPConfiguration.
	 */
	private enum KaragandaAccountType {
		GOOGLE_ADID("GOOGLE_ADID")
		, DEVICE_KEY("DEVICE_KEY")
		, MEMBER_NO("MEMBER_NO")
		;
		
		public String type;
		KaragandaAccountType(String type) {
			this.type = type;
		}
		
	}
	
	/**
	 * HSPConfiguration 의 Karaganda Account 타입에 따라 인코딩된 계정ID를 구한다.
	 */
	private String retrieveKaragandaAccountId() {
		// Configuration lookup, ID selection with fallbacks and encryption happen in that order on
		// every purchase launch.
		KaragandaAccountType karagandaAccountType = getKaragandaAccountTypeFromHSPConfiguration();
		String accountId = retrieveKaragandaAccountIdWithEncoded(karagandaAccountType);
		return accountId;
	}

	private String getAdId() {
		String adId = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
		// An empty preference value is normalized to null.
		if(adId == null || adId.isEmpty()) {adId = null;}
		return adId;
	}

	private void launchPurchaseFlow() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		
		ClientStatusData data = new ClientStatusData(paymentHeader);
		
		try {
			// The developer payload is a JSON map built from the header, Base64-encoded with
			// NO_WRAP so the string holds no line breaks.
			String developerPayload = PaymentUtil.makeJSONString(PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader));
			byte[] developerPayloadForBase64 = developerPayload.getBytes();
			String payloadBase64 = new String(android.util.Base64.encode(developerPayloadForBase64, android.util.Base64.NO_WRAP));
			
			Log.d(TAG, "developerPayload: " + developerPayload + "byte: " + payloadBase64 + "len: " + payloadBase64.length());
			
			// KaragandaAccount Type 으로 부터 accountId 를 구해온다.
			String accountId = retrieveKaragandaAccountId();
			Log.d(TAG, "Karaganda AccountId: " + accountId);
			
			// Query name이 subs일 경우에는 정기결제이기 때문에 다른 메서드로 처리
			if (paymentHeader.getProductType().equals("subs")) {
				Log.d(TAG, "launchSubscriptionPurchaseFlow() start");
				// The transaction ID is cast to int to serve as the activity request code, keeping
				// only its low 32 bits; a txId of 4294967301 becomes 5. onActivityResult passes
				// the same code back to IabHelper.
				mIabHelper.launchSubscriptionPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId(), accountId, mIabPurchaseFinishedListener, new String(android.util.Base64.encode(developerPayload.getBytes(), android.util.Base64.NO_WRAP)));
			}
			else {
				Log.d(TAG, "launchPurchaseFlow() start");
				mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId(), accountId, mIabPurchaseFinishedListener, new String(android.util.Base64.encode(developerPayload.getBytes(), android.util.Base64.NO_WRAP)));
			}
		} catch (Exception e) {
			// A failure while launching reports a CL300 library exception and closes the view
			// before handing the request code to onActivityResult.
			data.setDetailMessage("purchase [failed] - error=" + e);
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
					ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
			
			GooglePlayView.closeGooglePlayView();
			
			onActivityResult((int) paymentHeader.getTxId(), Activity.RESULT_OK, null);
		}
	}
	
	// PaymentTransaction과 같은 정보인지 확인한다.
	private boolean verifyDeveloperPayload(Purchase p) {
		// Logs the payload and accepts the purchase without comparing it; onCreate's restore check
		// depends on this result.
		String payload = p.getDeveloperPayload();
		Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
		/*
		 * TODO: verify that the developer payload of the purchase is correct. It will be
		 * the same one that you sent when initiating the purchase.
		 *
		 * 토큰 체크 필요시 구현
		 */
		return true;
	}
	
	/**
	 * Receives the store's purchase outcome. On failure it closes the progress dialog, reports
	 * cancel or failure and closes the view. On success it logs CL410 and hands the purchase to
	 * GooglePlayAddItemCommand.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			
			PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			
			Log.d(TAG, "paymentHeader: " + paymentHeader.toString());
			
			ClientStatusData data = new ClientStatusData(paymentHeader);
			
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);
				
				// This code treats response -1005 as a user cancel at CL400; every other failure
				// is a response failure with result FAIL.
				if (result.getResponse() == -1005) {
					data.setDetailMessage("purchase [canceled]");
					
					Log.d(TAG, "user canceled purchase : product ID "+ paymentHeader.getProductId());
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.USER_CANCELED, 
							524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);

					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
				} else {
					data.setDetailMessage("purchase [failed] - IabResult code=" + result.getResponse() + ", message=" + result.getMessage());
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 
							528389, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
				}
				
				// Closing also releases the HSPInternalState lock, so a failed purchase does not
				// leave it held.
				GooglePlayView.closeGooglePlayView();
				return;
			}

			Log.d(TAG, "Purchase successful.");
			
			// On success a progress dialog is shown and the view stays open while the item is
			// delivered.
			data.setData(mGooglePlayPurchase.getData());
			data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
			PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
			
			ClientStatusData logData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
			logData.setDetailMessage("purchase [success] & additem [start]");
			logData.getHeader().setCurrentTime(System.currentTimeMillis());
			logData.getHeader().setStatus(ClientStatus.CL410_FINISH_PURCHASE.getValue());
			logData.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
			logData.setData(mGooglePlayPurchase.getData());
			logData.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
			mGooglePlayPurchase.sendLogAsync(logData);
			
			try {
				// The lock is taken before delivery starts and is released later by
				// closeGooglePlayView or onClose.
				HSPInternalState.lock();
				
				GooglePlayAddItemCommand command = new GooglePlayAddItemCommand(purchase);
				
				HSPThreadPoolManager.execute(command);

			} catch (Exception ex) {
				// Only a synchronous exception from locking or scheduling lands here; it is
				// reported as a CL509 add-item failure.
				data.setDetailMessage("additem [failed] - e:" + ex);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
						ClientStatus.CL509_FAILED_ADDITEM, ClientStatusCode.LIBRARY_EXCEPTION, 
						528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), ex);
				
				GooglePlayView.closeGooglePlayView();
			}
		}
	};

	@Override
	public void onResume() {
		// Exceptions thrown by the container's onResume are logged and swallowed, so resuming
		// never crashes the purchase screen.
		try {
			Log.d(TAG, "onResume called.");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause Called.");
		
        // The payment timer is cancelled whenever the view pauses, for example while the store's
        // purchase activity is in front.
        PaymentStateManager.cancelTimer();
        
		super.onPause();
	}

	@Override
	public void onClose() {

		Log.d(TAG, "GooglePlayView onClose");

		// The header is read before cleanup because the finally block below clears it.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		
		try {
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
			
		} catch (Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// A cancel is reported here only while the header status is still CL100 or CL200. A
			// cancel recorded later, such as at CL400, was already reported by the purchase
			// listener and gets no second callback.
			if((paymentHeader.getStatus().equals(ClientStatus.CL100_START_PURCHASE.getValue()) || paymentHeader.getStatus().equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue())) && PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.CANCEL) {
				
				ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("transaction [canceled]");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
						ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 
						524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			
			} else if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
				
				// A result still NONE means nothing decided the outcome before closing, so the
				// caller receives an abort.
				ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("transaction [aborted]");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), 
						ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.ABORT, 
						524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			}
			
			// Clearing the current header ends the transaction; later reads of it return null.
			PaymentStateManager.setCurrentPaymentHeader(null);
			
			// The IabHelper purchase state is finished before the lock is released, so the next
			// request starts from a clean helper.
			mIabHelper.finishPurchase();
			
			HSPInternalState.unlock();
		}

		super.onClose();
	}
	
	/**
	 * Static so listeners and anonymous callbacks can close the view. It unlocks first, then
	 * closes dialogs and every view; exceptions are only logged.
	 */
	public static void closeGooglePlayView() {
		try {
			
			HSPInternalState.unlock();
			
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
			
			HSPUiLauncher.getInstance().closeAllView();

		} catch (Exception e) {
			Log.e(TAG, "onPurchaseStateChange error", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// IabHelper handles the result when the request code matches its pending purchase; any
		// other result goes to the container's default handling.
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
}
