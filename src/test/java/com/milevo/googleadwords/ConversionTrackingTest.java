/*
 * Checks two behaviours. Remarketing reports turn a "$"-separated key and value string into
 * printed parameters, and only a referrer that carries gclid is registered as a conversion.
 */
package com.milevo.googleadwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milevo.hsp.unity.HspUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ConversionTrackingTest {
    @Test
    public void remarketingParametersAndReferrerReachTheReporters() {
        Robolectric.buildActivity(HspUnityActivity.class).setup();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the printed report lines can be compared. It is
        // restored in finally even if a report throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // "level$12$level$13$stage" pairs up as level=12, level=13 and stage with no value.
            // The later level wins and the trailing key gets an empty value, while the empty
            // string on the next line prints no parameters.
            ConversionTracking.remarketingReport("123", "level$12$level$13$stage");
            ConversionTracking.remarketingReport("456", "");
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the expected text matches whatever line separator
        // println uses.
        assertEquals("AdWords remarketing 123 {stage=, level=13}\nAdWords remarketing 456\n",
                printed.toString().replace("\r", ""));

        assertTrue(ConversionTracking.conversionRegisterReferrer("http://app.test/?gclid=abc"));
        assertFalse(ConversionTracking.conversionRegisterReferrer("utm_source=cafe"));
    }
}
