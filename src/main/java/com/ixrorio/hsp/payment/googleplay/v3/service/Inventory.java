/*
 * Keeps purchases keyed by SKU in insertion order; a second purchase with the same SKU replaces
 * the first but keeps the first one's place in the order.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases that the player owns in Google Play, by product id. */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// A fresh list on each call, so callers can change it without touching the map.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
