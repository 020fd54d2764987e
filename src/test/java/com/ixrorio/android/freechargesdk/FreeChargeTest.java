/*
 * Exercises the free-charge screen under Robolectric. Each test opens it through
 * FreeChargeSDKUnityPlugin from a plain Activity, catches the Intent that this starts and builds
 * FreeChargeActivity from it. The tests then check the tabs, loaded URLs, back handling and
 * messages in UnityPlayer.messages. Static state such as FreeChargeActivity.instance and the
 * manager's tab index carries from one test to the next.
 */
package com.ixrorio.android.freechargesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrorio.android.freechargesdk.unityplugin.FreeChargeSDKUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeChargeTest {
    /**
     * The settings handed to the plugin: paycoMode true registers the PAYCO tab, and userId,
     * flexOffercode and flexCode reappear in the query of the FLEX URL.
     */
    static final String JSON = "{\"userId\":\"u42\",\"paycoMode\":true,\"auth_yn\":false,\"ne_game_no\":\"7\","
            + "\"debugMode\":false,\"videoMode\":true,\"flexOffercode\":\"off1\",\"flexCode\":\"fx9\"}";

    private final Activity unity = Robolectric.buildActivity(Activity.class).setup().get();

    private FreeChargeActivity open(int tab) {
        return start(tab, JSON).get();
    }

    /**
     * Sets the tab before open so the screen starts on it, and asserts that the started Intent
     * targets FreeChargeActivity before building the screen from it.
     */
    private ActivityController<FreeChargeActivity> start(int tab, String json) {
        FreeChargeSDKUnityPlugin.setOpenTab(tab);
        FreeChargeSDKUnityPlugin.open(unity, json, "GameObj", "OnFreeCharge");
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(FreeChargeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FreeChargeActivity.class, started).setup();
    }

    @Test
    public void opensWithManifestTabsSwitchesAndCloseReachesUnity() {
        FreeChargeActivity activity = open(1);
        LinearLayout bar = activity.findViewById(R.id.freeChargeBar);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add(((Button) bar.getChildAt(i)).getText().toString());
        }
        assertEquals("[PAYCO, TNK, POPC, FLEX]", tabs.toString());
        // Tab 1 in the manifest order is TNK, so its fragment is current and its button is
        // selected.
        assertTrue(activity.getCurrentFragment() instanceof TnkTabFragment);
        assertTrue(bar.getChildAt(1).isSelected());

        // Index 3 is FLEX; idling runs the posted switch, and the loaded URL then carries userId
        // u42, offercode off1 and code fx9.
        bar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.getCurrentTab());
        assertFalse(bar.getChildAt(1).isSelected());
        assertEquals("http://127.0.0.1:8080/freecharge/flex?userId=u42&offercode=off1&code=fx9",
                shadowOf(activity.getCurrentFragment().webView).getLastLoadedUrl());

        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
        // Close finishes the screen and sends "close" to the object and method given to open.
        assertEquals("GameObj.OnFreeCharge(close)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void unregisteredOpenTabFallsBackToFirstAndPaycoTapReturnsThere() throws Exception {
        // Tab 9 is not registered, so the screen falls back to tab 0.
        FreeChargeActivity activity = open(9);
        assertEquals(0, activity.getCurrentTab());
        assertTrue(PaycoTabFragment.paycoEnabled);

        activity.setTabSelection(2);
        activity.findViewById(R.id.paycoTab).performClick();
        // The switch back after the PAYCO tap arrives asynchronously, so this polls up to 100
        // times at 20 ms, about two seconds, idling the main looper each time.
        for (int i = 0; i < 100 && activity.getCurrentTab() != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, activity.getCurrentTab());
    }

    @Test
    public void unknownTabOpensTheFirstRegisteredAndNoMetaDataOpensNone() {
        // Cleared so that an instance left by an earlier test cannot satisfy getInstance below.
        FreeChargeActivity.instance = null;
        // With paycoMode false the PAYCO tab is not registered, so the unknown tab 9 opens index
        // 1, the first registered tab.
        ActivityController<FreeChargeActivity> noPayco = start(9, JSON.replace("\"paycoMode\":true", "\"paycoMode\":false"));
        assertEquals(1, noPayco.get().getCurrentTab());
        noPayco.destroy();
        // Destroying the screen resets the manager's current tab to -1.
        assertEquals(-1, FreeChargeManager.getInstance().getCurrentTabIndex());

        // With the app's meta-data removed there are no tabs, so the tab bar is hidden, yet the
        // screen still opens and registers itself.
        shadowOf(unity.getPackageManager()).getInternalMutablePackageInfo(unity.getPackageName()).applicationInfo.metaData = null;
        FreeChargeActivity bare = open(1);
        assertEquals(View.GONE, bare.findViewById(R.id.freeChargeBar).getVisibility());
        assertSame(bare, FreeChargeActivity.getInstance());
    }

    @Test
    public void backGoesInsideTheTabFirst() {
        FreeChargeActivity activity = open(3);
        // With two history entries, the first back steps inside the web view; the second finds no
        // history left and finishes the screen.
        shadowOf(activity.getCurrentFragment().webView).pushEntryToHistory("page1");
        shadowOf(activity.getCurrentFragment().webView).pushEntryToHistory("page2");

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badSettingsStartNothing() {
        int sent = UnityPlayer.messages.size();
        // JSON holding only userId, and an empty string, both start nothing and send no Unity
        // message.
        FreeChargeSDKUnityPlugin.open(unity, "{\"userId\":\"u42\"}", "GameObj", "OnFreeCharge");
        FreeChargeSDKUnityPlugin.open(unity, "", "GameObj", "OnFreeCharge");
        assertNull(shadowOf(unity).getNextStartedActivity());
        assertEquals(sent, UnityPlayer.messages.size());

        List<String> told = new ArrayList<>();
        // A null configuration is reported to the callback as text, and no screen starts.
        FreeChargeManager.getInstance().open(unity, (FreeChargeConfiguration) null, told::add);
        assertEquals("[configuration is null.]", told.toString());
        assertNull(shadowOf(unity).getNextStartedActivity());
    }
}
