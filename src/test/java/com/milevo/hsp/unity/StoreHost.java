package com.milevo.hsp.unity;

import com.android.vending.billing.PlayStore;
import com.ixrorio.hsp.payment.HSPPayment;

/** The game's part in the store's start command: Google Play on the device, then a purchase whose callback prints its result. */
public class StoreHost {
    public static void purchase(String productId) {
        PlayStore.install();
        HSPPayment.requestPurchase(productId, (result, activity) -> System.out.println("purchase callback: " + result));
    }
}
