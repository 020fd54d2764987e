/*
 * Checks that HSPVersion takes its versions from the app's resource after initialize, and from a
 * built-in value when none is found. Each test calls initialize first, because the getters read
 * what it stored.
 */
package com.ixrorio.hsp.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HSPVersionTest {
    @Test
    public void readsVersionsFromTheResource() {
        HSPVersion.initialize(RuntimeEnvironment.getApplication());
        assertEquals("2.80.1", HSPVersion.getHSPVersion());
        assertEquals("2.80", HSPVersion.getHSPPlatformVersion());
        assertEquals("2.80.1", HSPVersion.getVersions().get("HSPPayment"));
    }

    @Test
    public void fallsBackToBuiltInVersionWithoutResource() {
        // With the package name "android", the test expects no version resource to be found.
        // initialize then falls back to the built-in 2.80.0, while the platform version is 2.80
        // either way.
        Context noResource = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public String getPackageName() { return "android"; }
        };
        HSPVersion.initialize(noResource);
        assertEquals("2.80.0", HSPVersion.getHSPVersion());
        assertEquals("2.80", HSPVersion.getHSPPlatformVersion());
    }
}
