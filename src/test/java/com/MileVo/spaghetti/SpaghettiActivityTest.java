/*
 * Drives SpaghettiActivity's static contact and SMS calls under Robolectric. PhoneHost feeds in
 * the contacts and SMS outcomes, and the Unity messages are read back from UnityPlayer.messages as
 * "object.method(arg)".
 */
package com.MileVo.spaghetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milevo.hsp.unity.HspUnityActivity;
import com.milevo.hsp.unity.PhoneHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpaghettiActivityTest {
    @Before
    public void start() {
        // Without this, messages from an earlier test would fail the list comparisons below.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(HspUnityActivity.class).setup();
    }

    @Test
    public void walksThePhonesContactsByName() {
        PhoneHost.addContact("Mina", "010-1111-2222");
        PhoneHost.addContact("Ahn", "010-3333-4444");

        // The contacts were added as Mina then Ahn but come back sorted by name, so Ahn is first
        // and the cursor stops after Mina.
        assertTrue(SpaghettiActivity.MakeContactList());
        assertEquals("Ahn", SpaghettiActivity.GetCurContactName());
        assertEquals("010-3333-4444", SpaghettiActivity.GetCurContactNumber());
        assertTrue(SpaghettiActivity.MoveToNextContact());
        assertEquals("Mina", SpaghettiActivity.GetCurContactName());
        assertFalse(SpaghettiActivity.MoveToNextContact());
        assertTrue(SpaghettiActivity.MoveToFirstContact());
        assertEquals("Ahn", SpaghettiActivity.GetCurContactName());

        // With no current Unity activity, building the list fails.
        UnityPlayer.currentActivity = null;
        assertFalse(SpaghettiActivity.MakeContactList());
    }

    @Test
    public void sendsTextAndReportsSentAndDeliveredByResultCode() throws Exception {
        PhoneHost.sim();
        assertTrue(SpaghettiActivity.SendTextMessage("010-1111-2222", "hello", "Game", "OnSent", "OnDelivered"));
        PhoneHost.smsResult(Activity.RESULT_OK);
        // Idling the main looper delivers the queued results before the messages are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Game.OnSent(TRUE)", "Game.OnDelivered(TRUE)"), UnityPlayer.messages);

        UnityPlayer.messages.clear();
        assertTrue(SpaghettiActivity.SendTextMessage("010-1111-2222", "again", "Game", "OnSent", "OnDelivered"));
        // A result other than RESULT_OK, here RESULT_FIRST_USER, reports FALSE to both callbacks.
        PhoneHost.smsResult(Activity.RESULT_FIRST_USER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Game.OnSent(FALSE)", "Game.OnDelivered(FALSE)"), UnityPlayer.messages);
    }
}
