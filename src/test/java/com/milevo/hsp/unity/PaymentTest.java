/*
 * Drives Google Play purchases through HSPPayment.requestPurchase on a Robolectric-run game and
 * checks the result each purchase hands its callback. Every test starts from a launched platform,
 * an installed PlayStore, a zeroed restore counter and cleared UseConfirmPopup and
 * KaragandaAccountType items. The callback appends to results, so the nth purchase's result sits
 * at index n-1. ended waits on that list and on UnityHost's activity stack holding only the game
 * again, while settleUntil and confirmPopup pump UnityHost.settle until their condition holds.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;

import com.android.vending.billing.PlayStore;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The platform's Google Play purchase, from the payment entry to the result the game's callback gets. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test
     * and then grows by one per finished purchase.
     */
    private final List<HSPResult> results = new ArrayList<>();
    private HSPConfiguration config;

    @Before
    public void startGame() throws Exception {
        // Comes first because it initializes HSPCore, whose configuration is read below.
        PlatformLoginTest.startPlatform();
        PlayStore.install();
        // The counter is static, so without this reset a count left by one test would carry into
        // the next; the owned-purchase test asserts on it.
        GooglePlayPurchase.mRestoreTransactionCount = 0;
        config = HSPCore.getInstance().getConfiguration();
        // Null clears the item, so a test gets the popup or an account type only when it sets one
        // itself.
        config.setConfigurationItem("UseConfirmPopup", null);
        config.setConfigurationItem("KaragandaAccountType", null);
    }

    private static void settleUntil(BooleanSupplier done) throws Exception {
        // At most 20 settle rounds, stopping as soon as the condition holds; the assert then fails
        // the test if it never did.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) UnityHost.settle();
        assertTrue(done.getAsBoolean());
    }

    private void purchase(String productId) {
        // The activity argument is ignored; only the result is kept.
        HSPPayment.requestPurchase(productId, (result, activity) -> results.add(result));
    }

    /** Runs until the purchase view has closed and the callback has had its result. */
    private String ended(int resultCount) throws Exception {
        // A stack size of 1 means every purchase activity has finished and passed its result down
        // to the game.
        settleUntil(() -> results.size() >= resultCount && UnityHost.stack.size() == 1);
        // One more round lets anything the closing started run, so a late extra callback makes the
        // count check below fail.
        UnityHost.settle();
        assertEquals(resultCount, results.size());
        // The text form carries both code and detailCode, which the tests match as substrings.
        return results.get(resultCount - 1).toString();
    }

    private AlertDialog confirmPopup(AlertDialog previous) throws Exception {
        // Requiring a dialog other than previous keeps the popup of an earlier purchase from being
        // taken for the new one; null accepts the first dialog shown.
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void purchaseWithoutPaymentEndsCanceledByTheUser() throws Exception {
        // PlayStore.setPaid is not called here, unlike the popup test.
        purchase("gem100");
        assertTrue(ended(1).contains("code=524296, detailCode=300"));
    }

    @Test
    public void confirmPopupYesBuysNoAndBackCancel() throws Exception {
        config.setConfigurationItem("UseConfirmPopup", "true");
        PlayStore.setPaid(true);
        purchase("gem100");
        // Negative button on the first popup; the callback gets code 524296, detailCode 300.
        confirmPopup(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ended(1).contains("code=524296, detailCode=300"));

        purchase("gem100");
        // The first popup is passed as previous, so this waits for the second purchase's own
        // popup.
        AlertDialog back = confirmPopup(ShadowAlertDialog.getLatestAlertDialog());
        back.onBackPressed();
        assertTrue(ended(2).contains("code=524296, detailCode=300"));

        purchase("gem100");
        // Only the positive button reaches a successful result, code 0 with detailCode 200.
        confirmPopup(back).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ended(3).contains("code=0, detailCode=200"));
        // After the paid purchase the store's owned count must come back to zero.
        settleUntil(() -> PlayStore.ownedCount() == 0);
    }

    @Test
    public void ownedPurchaseIsGivenAgainUnderThreeRestoresThenConsumedByForce() throws Exception {
        PaymentHeader earlier = new PaymentHeader(1, 77, 0, "gem100", "inapp");
        // The payload is made as the payment code makes a Google developer payload, then Base64
        // without line breaks, so the owned item looks like one this platform bought.
        String payload = Base64.encodeToString(PaymentUtil.makeJSONString(PaymentUtil.makeDeveloperPayloadMapForGoogle(earlier)).getBytes(), Base64.NO_WRAP);
        PlayStore.own("gem100", payload);
        purchase("gem100");
        // With the item already owned, the purchase ends with code 61441 and the counter goes from
        // 0 to 1.
        assertTrue(ended(1).contains("code=61441"));
        settleUntil(() -> PlayStore.ownedCount() == 0);
        assertEquals(1, GooglePlayPurchase.mRestoreTransactionCount);

        PlayStore.own("gem100", payload);
        // At three the counter is at the limit the test name gives; the purchase still ends with
        // 61441, the item is consumed and the counter drops back to 0.
        GooglePlayPurchase.mRestoreTransactionCount = 3;
        purchase("gem100");
        assertTrue(ended(2).contains("code=61441"));
        settleUntil(() -> PlayStore.ownedCount() == 0);
        assertEquals(0, GooglePlayPurchase.mRestoreTransactionCount);
    }

    @Test
    public void karagandaAccountIdFallsBackByType() throws Exception {
        // The view is built but never opened; reflection reaches its private account-id method
        // directly.
        GooglePlayView view = new GooglePlayView(new HSPUiUri("payment.googleplay"));
        Method accountId = GooglePlayView.class.getDeclaredMethod("retrieveKaragandaAccountId");
        accountId.setAccessible(true);
        // 4242 is the account id the rows expect once they fall back to the member number.
        HSPCore.getInstance().setMemberNo(4242);
        // type, ad id, guest UUID, the account id expected
        String[][] table = { { null, "ad-1", "uuid-1", "ad-1" }, { "GOOGLE_ADID", null, "uuid-1", "uuid-1" },
                { "DEVICE_KEY", "ad-1", "uuid-1", "uuid-1" }, { "DEVICE_KEY", "ad-1", null, "4242" }, { "MEMBER_NO", "ad-1", "uuid-1", "4242" } };
        // Rows trace the fallback: no type takes the ad id; GOOGLE_ADID with no ad id falls to the
        // UUID; DEVICE_KEY takes the UUID even with an ad id present, and the member number when
        // the UUID is null; MEMBER_NO takes the member number.
        for (String[] row : table) {
            config.setConfigurationItem("KaragandaAccountType", row[0]);
            PreferenceUtil.savePreferenceWithPackg("EXTERNAL_DEVICEID", row[1]);
            PreferenceUtil.savePreferenceWithPackg("GUEST_LOGIN_UUID_NEO", row[2]);
            // The method returns the id already AES-encrypted, so the expected value is encrypted
            // the same way; the row's type serves as the failure message.
            assertEquals(row[0], EncryptUtil.encryptWithAES(row[3]), accountId.invoke(view));
        }
    }
}
