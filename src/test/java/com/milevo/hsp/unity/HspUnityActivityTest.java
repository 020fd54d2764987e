/*
 * Checks three things about HspUnityActivity. It registers itself as UnityPlayer.currentActivity,
 * it logs the plugin version from a MANIFEST.MF in the working directory when one is present, and
 * it keeps the newest intent.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class HspUnityActivityTest {
    private final File manifest = new File("MANIFEST.MF");

    @After
    public void removeManifest() {
        manifest.delete();
    }

    @Test
    public void startsLogsPluginVersionAndKeepsNewestIntent() throws Exception {
        try (FileWriter out = new FileWriter(manifest)) {
            // The activity is expected to log this attribute as "HSPAndroidPluginVersion : 3.1.4"
            // under its tag.
            out.write("Manifest-Version: 1.0\nHSPAndroidPluginVersion: 3.1.4\n");
        }
        ActivityController<HspUnityActivity> controller = Robolectric.buildActivity(HspUnityActivity.class).setup();
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(ShadowLog.getLogsForTag("HspUnityActivity").stream()
                .anyMatch(log -> log.msg.equals("HSPAndroidPluginVersion : 3.1.4")));

        Intent newest = new Intent("newest");
        controller.newIntent(newest);
        // getIntent returns the newest intent only if the activity replaces its own intent when a
        // new one arrives.
        assertSame(newest, controller.get().getIntent());
    }

    @Test
    public void startsWithoutManifestFile() {
        HspUnityActivity activity = Robolectric.buildActivity(HspUnityActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        // Without the file, nothing at all is logged under the tag.
        assertEquals(0, ShadowLog.getLogsForTag("HspUnityActivity").size());
    }
}
