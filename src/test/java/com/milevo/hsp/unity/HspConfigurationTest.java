/*
 * Checks the Unity bridge to HSPConfiguration. hspConfigGet reads a setting by numeric key and
 * hspConfigCall writes it in memory, and key 10 uses a "name$value" item form. Each test starts
 * from a cleared singleton so values set in one test do not leak into the next.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HspConfigurationTest {
    @Before
    public void start() {
        // HSPConfiguration keeps a static singleton in sInstance. Nulling it before the activity
        // is built makes each test start from a fresh instance.
        ReflectionHelpers.setStaticField(HSPConfiguration.class, "sInstance", null);
        Robolectric.buildActivity(HspUnityActivity.class).setup();
    }

    @Test
    public void readsShippedSettingsAndChangesThemInMemory() {
        // Key 0 reads "REAL" from the shipped settings, which the test ties to isRealLaunchingZone
        // being true.
        assertEquals("REAL", HspConfiguration.hspConfigGet(0, null));
        assertEquals("30", HspConfiguration.hspConfigGet(3, null));
        assertTrue(HSPConfiguration.getInstance(null).isRealLaunchingZone());

        HspConfiguration.hspConfigCall(0, "ALPHA");
        HspConfiguration.hspConfigCall(3, "45");
        // Key 9 accepts the string "true" and reads it back unchanged.
        HspConfiguration.hspConfigCall(9, "true");
        assertEquals("ALPHA", HspConfiguration.hspConfigGet(0, null));
        assertEquals("45", HspConfiguration.hspConfigGet(3, null));
        assertEquals("true", HspConfiguration.hspConfigGet(9, null));
        // Writing ALPHA to key 0 turns isRealLaunchingZone false on the same instance.
        assertEquals(false, HSPConfiguration.getInstance(null).isRealLaunchingZone());
    }

    @Test
    public void keysFiveAndSixReadVersionCheckButOnlySixWritesIt() {
        // Writing key 5 has no effect, so it still reads "true". Key 6 writes the value that both
        // keys then read.
        HspConfiguration.hspConfigCall(5, "false");
        assertEquals("true", HspConfiguration.hspConfigGet(5, null));
        HspConfiguration.hspConfigCall(6, "false");
        assertEquals("false", HspConfiguration.hspConfigGet(5, null));
        assertEquals("false", HspConfiguration.hspConfigGet(6, null));
    }

    @Test
    public void itemKeyThenValueAndUnknownKeys() {
        // Key 10 reads the item named by the second argument, and an item not yet set reads null.
        assertNull(HspConfiguration.hspConfigGet(10, "ServerUrl"));
        HspConfiguration.hspConfigCall(10, "ServerUrl$http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080", HspConfiguration.hspConfigGet(10, "ServerUrl"));
        // Key 11 reads null and its write is ignored, so the item keeps the value set through key
        // 10.
        assertNull(HspConfiguration.hspConfigGet(11, "ServerUrl"));
        HspConfiguration.hspConfigCall(11, "ServerUrl$other");
        assertEquals("http://127.0.0.1:8080", HspConfiguration.hspConfigGet(10, "ServerUrl"));
    }
}
