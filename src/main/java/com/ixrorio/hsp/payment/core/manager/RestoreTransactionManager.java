/*
 * Replays purchases that may have been charged but not yet delivered. restoreTransaction returns
 * false and does nothing while PaymentStateManager reports a purchase in progress. Otherwise it
 * starts two jobs with no ordering between them and returns true at once. The UI-thread job reads
 * the billing inventory for the GOOGLE_CHECKOUT store, asks the server to add each owned item, and
 * consumes it on success. The pool-thread job walks the RTRY_RETRY_TARGET rows saved in the
 * payment database for the current member. For each row it calls the check and add-item APIs as
 * the store ID requires, then reports the row's final state.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RestoreTransactionManager {

	private static final String TAG = "RestoreTransactionManager";

	public static boolean restoreTransaction(final Context context) {
		boolean ongoing = false;

		// While a purchase is running, restore is skipped rather than queued; the false result is
		// the caller's only sign of this.
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.d(TAG, "RestoreTransaction is processing....");
		} else {
			ongoing = true;

			// This job only does work for the store IDs tested below; any other store ID passes
			// through it without effect.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
							CacheManager.getStoreId())) {
						Log.d(TAG, "Google Check Purchase !!....");
						try {
							final GooglePlayPurchase googleStoreAction = (GooglePlayPurchase) PaymentService
									.getInstance().getStoreAction();

							// An IabException from the query ends the whole loop at the catch
							// below, where it is only printed.
							Inventory mInventory = googleStoreAction
									.getIabHelper().queryInventory(false, null, null);
							List<Purchase> purchaseList = mInventory
									.getAllPurchases();

							for (final Purchase purchase : purchaseList) {
								Log.d(TAG, "queryInventory:::" + purchase);

								// Only in the real launching zone are purchases with an empty or
								// null order ID skipped. In other zones they go on to restore.
								if (HSPCore.getInstance().getConfiguration()
										.isRealLaunchingZone()) {
									if ("".equals(purchase.getOrderId())
											|| purchase.getOrderId() == null) {
										Log.d(TAG,"purchase.getOrderId is null. ["+ purchase.getOrderId() + "]");
										continue;
									}
								}

								Log.d(TAG,"!!!!!!!!!!!!!!!!!!  purchase.toString() !!...."+ purchase.toString());
								PaymentHeader payloadHeader = googleStoreAction.getPaymentHeader(purchase);
								// A purchase that yields no payment header is skipped without any
								// report.
								if (payloadHeader != null) {

									final ClientStatusData data = new ClientStatusData(payloadHeader);
									data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
									data.setData(googleStoreAction.getData());
									data.setReceipt(googleStoreAction.getReceipt(purchase));
									data.setDetailMessage("restore [start]");

									// This start report runs on its own thread, so it may reach
									// the server after the add-item reports below.
									googleStoreAction.sendLogAsync(data);
									Log.d(TAG, "restore [start] - message="+ data.getDetailMessage());

									HSPThreadPoolManager.execute(new Runnable() {
										@Override
										public void run() {
                                            // The pool task builds its own header and status data
                                            // from the purchase rather than reusing the objects
                                            // above.
                                            PaymentHeader payloadHeader = googleStoreAction.getPaymentHeader(purchase);
                                            ClientStatusData data = new ClientStatusData(payloadHeader);
                                            data.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
                                            data.setData(googleStoreAction.getData());
                                            data.setReceipt(googleStoreAction.getReceipt(purchase));
											data.setDetailMessage("restore addItem [start]");

											// Unlike the start report, this send runs on the pool
											// thread before add-item is requested.
											ServerRequestManager.sendClientStatus(data);
											Log.d(TAG, "restore addItem [start]");

											// Add the purchased item ---------------------------------------
                                            HSPPaymentResult hspPaymentResult = googleStoreAction.googlePlayAddItem(purchase,payloadHeader);
                                            String status = hspPaymentResult.getPaymentStatus();
                                            int code = hspPaymentResult.getCode();
                                            String message = hspPaymentResult.getMessage();
                                            Log.d(TAG,"HSPPaymentResult status : " + status + ", code : " + code + ", message : " + message);

                                            // Only code 0 counts as delivered. Any other code is
                                            // reported as CL509_FAILED_ADDITEM, and the purchase
                                            // is left unconsumed.
                                            if (code == 0) {
												data.setDetailMessage("restore addItem [success]");
												// update client_status table - CL500_ADD_ITEM 200 SUCC
												PaymentUtil.updateClientStatus(
														ResourceUtil.getContext(),
														data,
														ClientStatus.CL500_ADD_ITEM,
														ClientStatusCode.SUCCESS);

												Log.d(TAG,"restore addItem [success] - message="+ data.getDetailMessage());
												ServerRequestManager.sendClientStatus(data);

												// getItemType must be non-null here. Items of type
												// "subs" are never consumed; every other type is
												// reported as CL510_REQUEST_CONSUME and then
												// consumed.
												if (purchase.getItemType().equals("subs")) {
													Log.d(TAG,"This item type is a subscription and this subscription type does not support consume API,Therefore, We do not proceed the consuming item.");
												} else {

													data.getHeader()
															.setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
													data.setDetailMessage("restore consume [start]");
													sendLogAsync(data);

													// consumeAsync is started on the UI thread. Its
													// listener reports CL511 and deletes the retry row
													// on success, or reports CL519 and keeps the row on
													// failure.
													UiThreadUtil.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															googleStoreAction
																	.getIabHelper()
																	.consumeAsync(
																			purchase,
																			new IabHelper.OnConsumeFinishedListener() {
																				@Override
																				public void onConsumeFinished(
																						Purchase purchase,
																						IabResult result) {
																					if (result.isSuccess()) {
																						Log.d(TAG,
																								"restore consume [success] - message="
																										+ result.getMessage());

                                                                                        // The header comes from the purchase passed to the
                                                                                        // listener, so the TxId used for deletion is that
                                                                                        // purchase's.
                                                                                        PaymentHeader payloadHeader = googleStoreAction.getPaymentHeader(purchase);
                                                                                        ClientStatusData data = new ClientStatusData(payloadHeader);

																						data.getHeader().setStatus(ClientStatus.CL511_RESPONSE_CONSUME.getValue());
																						data.setDetailMessage("restore consume [success]");

																						// Send a success state on the server
																						sendLogAsync(data);

																						// delete the retry-target from payment database
																						PaymentDBManager.deleteRetryTarget(
																								context,
																								data.getHeader()
																										.getTxId(),
																								ClientStatus.RTRY_RETRY_TARGET
																										.getValue());

																					} else {
																						Log.d(TAG,
																								"restore consume [failed] - message="
																										+ result.getMessage());

                                                                                        PaymentHeader payloadHeader = googleStoreAction
                                                                                                .getPaymentHeader(purchase);
                                                                                        ClientStatusData data = new ClientStatusData(
                                                                                                payloadHeader);

																						data.getHeader().setStatus(ClientStatus.CL519_FAILED_CONSUME.getValue());
																						data.setDetailMessage("restore consume [failed] - IabResult="+ result.getMessage());

																						sendLogAsync(data);
																					}
																				}
																			});

														}
													});

												}

											} else {
												// report CL509_FAILED_ADDITEM to the server
                                                if(code == 528389) {

                                                    Log.d(TAG,"restore addItem [failed] - message="+ data.getDetailMessage());

                                                    data.setDetailMessage("restore addItem [failed] - message="+ message);
                                                    data.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());

                                                    ServerRequestManager.sendClientStatus(data);

                                                }else{
                                                    Log.d(TAG,"restore addItem [failed] - message="+ data.getDetailMessage());

                                                    data.setDetailMessage("restore addItem [failed] - message="+ message);
                                                    data.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());

                                                    ServerRequestManager.sendClientStatus(data);
                                                }
											}

										}
									});

								}

							}

						} catch (IabException e) {
							e.printStackTrace();
						}

					} else if (StoreId.AMAZON.getValue().equals(CacheManager.getStoreId())) {
						Log.d(TAG, "Intialize amazon Purchase !!....");
						try {
							// For these store IDs the branch only loads the named class by
							// reflection and casts the store action to it. A missing class or a
							// mismatched type is logged and ignored.
							Class.forName("com.ixrorio.hsp.payment.amazon.AmazonPurchase").cast((Object) PaymentService.getInstance().getStoreAction());
						} catch (Exception e) {
							Log.e(TAG, "Failed to init amazon purchase !!....", e);
						}
					} else if (StoreId.ONESTORE_3RD.getValue().equals(CacheManager.getStoreId())) {
						Log.d(TAG, "Intialize OneStore3rd Purchase !!....");
						try {
							Class.forName("com.ixrorio.hsp.payment.onestore3rd.OneStore3rdPurchase").cast((Object) PaymentService.getInstance().getStoreAction());
						} catch (Exception e) {
							Log.e(TAG, "Failed to init OneStore3rd purchase !!....", e);
						}
					}

				}
			});

			Log.d(TAG,"Start to retry addItems API to StoreGateway");
		    Log.d(TAG,"CacheManager.getStoreId: " + CacheManager.getStoreId());

			// This job runs alongside the UI-thread job above, for every store ID, on rows already
			// saved in the payment database.
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {

					// Rows with tx_id 0 are deleted before the selection, so they are never
					// retried. Any exception, from the database or from JSON parsing below, ends
					// the whole loop and is only logged.
					try {
						// clear retry targets stored with tx_id 0
						PaymentDBManager.deleteRetryTarget(context, 0,
								ClientStatus.RTRY_RETRY_TARGET.getValue());

						// retrieved data from retry_target table - status is RTRY_RETRY_TARGET
						List<ClientStatusData> clientStatusDataList = PaymentDBManager.selectRetryTargetList(
								context, HSPCore.getInstance().getMemberNo(),
								new String[] { ClientStatus.RTRY_RETRY_TARGET.getValue() });

						// Each row is logged, then routed by store ID, then reported through
						// sendClientStatus. The one exception is the T_STORE branch, which returns
						// to the loop early.
						for (ClientStatusData clientStatusData : clientStatusDataList) {
							Log.d(TAG,"clientStatusDataList size: "+ clientStatusDataList.size());

							// Log transmission
							ServerRequestManager.writeLog(clientStatusData);

							// Processing using the T Store SDK - restore
							if (StoreId.T_STORE.getValue().equals(
									CacheManager.getStoreId())
									&& TextUtils.isEmpty(clientStatusData.getReceipt())) {
								// T_STORE rows without a receipt go to
								// TStorePurchase.tstoreRestore. Through continue, they skip the
								// final status report.
								TStorePurchase.tstoreRestore(context, clientStatusData);
								continue;

							}else if (StoreId.JIUHAO.getValue().equals(CacheManager.getStoreId())
									|| StoreId.QIHOO.getValue().equals(CacheManager.getStoreId())) {

								// call RequestCheckProceeded API
								processCheckProceeded(clientStatusData);

								// call RequestAddItem API
								processRetryAddItem(clientStatusData);

							} else if (StoreId.NAVER_APPS.getValue().equals(CacheManager.getStoreId())) {

								// processRetryAddItem still runs after this check, even when the
								// check has already deleted the row as processed.
								processCheckProceeded(clientStatusData);

								if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {

									// call RequestAddItem API
									processRetryAddItem(clientStatusData);

								} else {
									// Without a receipt, one is built from the row's reserved
									// JSON. For example, reserved {"a":1} gives the receipt string
									// {"signature":"","receipt":"{\"receipt\":{\"a\":1}}"}. The
									// data field gets an extra-info JSON that may be empty.
									Map<String, Object> paramMap = new HashMap<String, Object>();

									// service_user_id is added only when isKakaoGame() holds, or
									// when isObdaNo() holds and the login type is
									// HSP_LOGIN_TYPE_KAKAO2.
									if (HSPServiceDomain.isKakaoGame()) {
										paramMap.put("service_user_id",	LoginService.getLoginService().getUserId());
									} else if (HSPServiceDomain.isObdaNo()) {
										if (HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
											paramMap.put("service_user_id",	LoginService.getLoginService().getUserId());
										}
									}

									String storeAddInfo = PaymentUtil
											.makeJSONString(paramMap);

									JSONObject jsonReceipt = new JSONObject();
									// reserved must parse as a JSON object. Otherwise the
									// JSONException goes to the outer catch and stops every
									// remaining row.
									jsonReceipt.put("receipt",	new JSONObject(clientStatusData.getReserved()));

									Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
									receiptInfoMap.put("signature", "");
									receiptInfoMap.put("receipt",jsonReceipt.toString());

									String receiptInfo = PaymentUtil.makeJSONString(receiptInfoMap);
									clientStatusData.setData(storeAddInfo);
									clientStatusData.setReceipt(receiptInfo);

									Log.d(TAG, "clientStatusDat: "+ clientStatusData);
									processRetryAddItem(clientStatusData);
								}

							} else {

								// For the remaining store IDs, a row with a receipt gets the check
								// and then add-item. A row without one is deleted and reported as
								// finished.
								if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {

									// call RequeseCheckProceeded API
									processCheckProceeded(clientStatusData);
									// call RequestAddItem API
									processRetryAddItem(clientStatusData);

								} else {
									// delete the retry-target from payment database
									PaymentDBManager.deleteRetryTarget(
											context, clientStatusData.getHeader().getTxId(),
													ClientStatus.RTRY_RETRY_TARGET.getValue());

									// This message reaches the server through the final
									// sendClientStatus for the row.
									clientStatusData.setDetailMessage("No Receipt!! Restore transaction end!!!");
								}
							}

							// after retry, Send the client state
							sendClientStatus(clientStatusData);

						}

					} catch (Exception e) {
						Log.e(TAG, "sendClientStateList Exception", e);
					}

				}

				// Asks the server whether this transaction was already handled. Status "G" with
				// code 0 deletes the row; code 528389 or any other answer leaves it in place.
				private void processCheckProceeded(ClientStatusData clientStatusData) {

					PaymentHeader paymentHeader = clientStatusData.getHeader();

					HSPPaymentResult hspPaymentResult = ServerRequestManager
							.checkTx(paymentHeader);

					String status = hspPaymentResult.getPaymentStatus();
					int code = hspPaymentResult.getCode();
					String message = hspPaymentResult.getMessage();
					Log.d(TAG, "status : " + status);
					Log.d(TAG, "code : " + code);
					Log.d(TAG, "message : " + message);

					if(code == 528389) {
                        Log.d(TAG, "requestCheckProceeded response is fail.");
                    }else {
						// Already processed: delete the retry-target from payment database
						if ("G".equals(status) && code == 0) {
							PaymentDBManager.deleteRetryTarget(context,
									paymentHeader.getTxId(),
									ClientStatus.RTRY_RETRY_TARGET
											.getValue());
						} else {
							Log.d(TAG, "CheckForcedProcessingResponse response null");
						}
					}

				}

				// Rows whose status is still CL100, CL200 or CL300 have that status and their
				// detail message moved into the data field before sending. For example, CL300 with
				// message m gives "...[CL300::m]". Rows that went through processRetryAddItem
				// already carry RTRY_RETRY_TARGET, so only rows that skipped add-item can match
				// here. A send failure is logged and the loop moves on.
				private void sendClientStatus(ClientStatusData clientStatusData) {
					Log.d(TAG, "Send the ClientStatusData List");

					try {
						// Purchases stopped before completion: keep the previous state in the data field
						if (ClientStatus.CL200_PREPARE_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
								|| ClientStatus.CL100_START_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
								|| ClientStatus.CL300_REQUEST_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())) {
							clientStatusData.setData("Not any more progress on the previous state ["+ clientStatusData.getHeader().getStatus()+ "::"+ clientStatusData.getDetailMessage()+ "]");
							clientStatusData.setDetailMessage("Ongoing status of the client reprocessing");
						}

						// send the clientStatusData list
						ServerRequestManager.sendClientStatus(clientStatusData);
					} catch (Exception e) {
						Log.e(TAG, "sendClientStateList Exception", e);
					}
				}

				// Sends add-item with the row's data and receipt, then writes the returned code
				// and message onto the row and resets its status to RTRY_RETRY_TARGET. Code
				// 528389, or any code of 716800 or more, keeps the row and raises its retry count.
				// Code 0 records CL500_ADD_ITEM success in client_status without deleting the row
				// here. Any other code, negatives included, deletes the row.
				private void processRetryAddItem(ClientStatusData clientStatusData) {

					PaymentHeader paymentHeader = clientStatusData.getHeader();
					long memberNo = HSPCore.getInstance().getMemberNo();

					Log.d(TAG, "storeAddInfo : "+ clientStatusData.getData());
					Log.d(TAG, "receiptInfo : "+clientStatusData.getReceipt());

					HSPPaymentResult hspPaymentResult = ServerRequestManager
							.requestAddItem(paymentHeader, clientStatusData.getData(),clientStatusData.getReceipt());

					String status = hspPaymentResult.getPaymentStatus();
					int code = hspPaymentResult.getCode();
					String message = hspPaymentResult.getMessage();
					Log.d(TAG, "status : " + status);
					Log.d(TAG, "code : " + code);
					Log.d(TAG, "message : " + message);
					// The code and message written here appear in the report that sendClientStatus
					// sends afterwards.
					clientStatusData.getHeader().setCode(code);
					clientStatusData.setDetailMessage(message);
					clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

					// If a status code is 528389 or retry-type status code, the count retry-update process
					if(code == 528389 || code >= 716800) {
						Log.d(TAG, "processRetryAddItem retry !!");
						PaymentDBManager.updateRetryTargetRetryCount(context, paymentHeader.getTxId(), memberNo,
										ClientStatus.RTRY_RETRY_TARGET.getValue());
					}else if(code == 0){
						clientStatusData.setDetailMessage("addItem [success]");

						// update the client_status table - CL500_ADD_ITEM 200 SUCC
						PaymentUtil.updateClientStatus(context,
								clientStatusData,
								ClientStatus.CL500_ADD_ITEM,
								ClientStatusCode.SUCCESS);
					}else{
						PaymentDBManager.deleteRetryTarget(context,
								paymentHeader.getTxId(),
								ClientStatus.RTRY_RETRY_TARGET
										.getValue());
					}
				}
			});

		}

		return ongoing;
	}

	/**
	 * Starts a new unpooled thread for each call, so callers never wait, and several sends may
	 * reach the server in any order.
	 */
	public static void sendLogAsync(final ClientStatusData data) {
		(new Thread() {
			@Override
			public void run() {
				ServerRequestManager.sendClientStatus(data);
			}
		}).start();
	}
}
