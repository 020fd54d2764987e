/*
 * Checks that a referrer given to PhoneHost.installReferrer is kept both in memory and under
 * "referrer" in the "hsp_referrer" preferences, and that a later referrer of "none" leaves the
 * kept value unchanged.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.milevo.hsp.unity.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaramelReceiverTest {
    @Test
    public void cachesTheReferrerAndHandsItToThePlatform() throws Exception {
        PhoneHost.installReferrer("utm_source=cafe");
        // Idling the main looper runs any work that installReferrer posted there, before the cache
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=cafe", PhoneHost.referrerCache());
        assertEquals("utm_source=cafe", RuntimeEnvironment.getApplication()
                .getSharedPreferences("hsp_referrer", Context.MODE_PRIVATE).getString("referrer", null));

        PhoneHost.installReferrer("none");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=cafe", PhoneHost.referrerCache());
    }
}
