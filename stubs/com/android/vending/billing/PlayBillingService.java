// Stand-in for Google Play's in-app billing service and its purchase screen, for the one Play account of this
// device. The account has no way to pay: every purchase flow ends as canceled by the user (only a test may
// give it one, through the field "paid"). A paid purchase stays owned until it is consumed; verify() answers a
// server (the store gateway's stand-in) with the purchase data that Play issued for a token.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** Whether the account can pay. */
    static volatile boolean paid;
    /** Purchase token -> the purchase data issued; token -> type of the purchases still owned. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();
    static final Map<String, String> owned = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(1);

    /** The purchase data that Play issued for the token, or null. */
    public static String verify(String purchaseToken) {
        return purchaseToken == null ? null : issued.get(purchaseToken);
    }

    /** Buys the product for the app: its purchase data, owned from now on. */
    static String purchase(String packageName, String sku, String type, String payload, String accountId) throws JSONException {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA." + nextOrder.getAndIncrement()).put("packageName", packageName)
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("obfuscatedAccountId", accountId).put("purchaseToken", token).toString();
        issued.put(token, data);
        owned.put(token, type);
        return data;
    }

    /** The data of the app's owned purchases, of the product and of the type where they are given. */
    private static ArrayList<String> ownedPurchases(String packageName, String sku, String type) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            JSONObject data = new JSONObject(issued.get(purchase.getKey()));
            if (data.getString("packageName").equals(packageName) && (sku == null || data.getString("productId").equals(sku))
                    && (type == null || purchase.getValue().equals(type))) {
                list.add(issued.get(purchase.getKey()));
            }
        }
        return list;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        try {
            Bundle bundle = response(OK);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedPurchases(packageName, null, type));
            return bundle;
        } catch (JSONException e) {
            return response(ERROR);
        }
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload,
            Bundle extraParams) {
        try {
            if (!ownedPurchases(packageName, sku, null).isEmpty()) return response(ITEM_ALREADY_OWNED);
        } catch (JSONException e) {
            return response(ERROR);
        }
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", new Intent().setClassName(packageName, PurchaseActivity.class.getName())
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
                .putExtra("developerPayload", developerPayload).putExtra("accountId", extraParams.getString("accountId")));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        try {
            String data = verify(purchaseToken);
            return data != null && new JSONObject(data).getString("packageName").equals(packageName) && owned.remove(purchaseToken) != null
                    ? OK : ITEM_NOT_OWNED;
        } catch (JSONException e) {
            return ERROR;
        }
    }

    /** Play's purchase screen: buys the product when the account can pay, else the user cancels. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent request = getIntent();
            Intent answer = new Intent().putExtra("RESPONSE_CODE", paid ? OK : USER_CANCELED);
            try {
                if (paid) {
                    answer.putExtra("INAPP_PURCHASE_DATA", purchase(request.getStringExtra("packageName"), request.getStringExtra("sku"),
                            request.getStringExtra("type"), request.getStringExtra("developerPayload"), request.getStringExtra("accountId")));
                }
                setResult(paid ? RESULT_OK : RESULT_CANCELED, answer);
            } catch (JSONException e) {
                setResult(RESULT_OK, answer.putExtra("RESPONSE_CODE", ERROR));
            }
            finish();
        }
    }
}
