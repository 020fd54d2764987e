/*
 * Forwards AdWords conversion, referrer, remarketing and automated-usage calls to the Google
 * conversion-tracking library. Each call passes the application context of Unity's current
 * activity. Remarketing parameters arrive as one "$"-delimited string, which UnityMessage splits
 * into alternating keys and values before the report is sent.
 */
package com.milevo.googleadwords;

import android.net.Uri;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class ConversionTracking {
    public static void conversionReport(String conversionId, String conversionLabel, String conversionValue, boolean isRepeat) {
        // Report in app conversion.
        AdWordsConversionReporter.reportWithConversionId(UnityPlayer.currentActivity.getApplicationContext(),
          conversionId, conversionLabel, conversionValue, isRepeat);
    }

    /**
     * Parses the referrer text as a Uri and returns the library's boolean result unchanged.
     */
    public static boolean conversionRegisterReferrer(String referrerAddress) {
        return AdWordsConversionReporter.registerReferrer(UnityPlayer.currentActivity.getApplicationContext(),
          Uri.parse(referrerAddress));
    }

    public static void remarketingReport(String conversionId, String paramString) {
        // An empty string sends the report with no custom parameters; paramString must not be
        // null, since isEmpty is called on it.
        if (paramString.isEmpty()) {
            AdWordsRemarketingReporter.reportWithConversionId(UnityPlayer.currentActivity.getApplicationContext(),
              conversionId);

        } else {
            Map<String, Object> params = new HashMap<String, Object>();

            // paramString holds "$"-delimited key/value pairs
            UnityMessage unityMessage = new UnityMessage(paramString);
            // Each pass consumes two fields, so "a$1$b$2" gives a=1 and b=2. An odd count such as
            // "a$1$b" leaves b with an empty value, because extracting from an emptied message
            // returns "". A repeated key keeps its last value.
            while (unityMessage.isValid()) {
                String key = unityMessage.extractStringValue();
                String value = unityMessage.extractStringValue();
                params.put(key, value);
            }

            AdWordsRemarketingReporter.reportWithConversionId(UnityPlayer.currentActivity.getApplicationContext(),
              conversionId, params);
        }
    }
    /**
     * The flag chooses between enabling and disabling reporting for the given conversion id.
     */
    public static void setAutomatedUsageReporting(String conversionId, boolean isEnable) {
        if (isEnable) {
            AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(UnityPlayer.currentActivity.getApplicationContext(), conversionId);

        } else {
            AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(UnityPlayer.currentActivity.getApplicationContext(), conversionId);
        }
    }
}
