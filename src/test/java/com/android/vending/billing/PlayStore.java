package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for Google Play, which Robolectric lacks: its billing service (the stand-in), bound the
 * way the Play Store app serves it, with an account that cannot pay. Tests alone give it a way to pay and
 * purchases that it owns.
 */
public class PlayStore {
    public static void install() {
        PlayBillingService.paid = false;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), new PlayBillingService());
    }

    public static void setPaid(boolean canPay) {
        PlayBillingService.paid = canPay;
    }

    /** An item of the app that the account bought and still owns. */
    public static void own(String sku, String developerPayload) throws JSONException {
        PlayBillingService.purchase(RuntimeEnvironment.getApplication().getPackageName(), sku, "inapp", developerPayload, null);
    }

    public static int ownedCount() {
        return PlayBillingService.owned.size();
    }
}
