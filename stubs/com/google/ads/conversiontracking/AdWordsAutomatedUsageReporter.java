// Stand-in for the AdWords conversion tracking SDK's AdWordsAutomatedUsageReporter (an ad service
// that is not served here): prints when automated usage reporting is turned on or off.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        System.out.println("AdWords automated usage reporting on for " + conversionId);
    }

    public static void disableAutomatedUsageReporting(Context context, String conversionId) {
        System.out.println("AdWords automated usage reporting off for " + conversionId);
    }
}
