// Stand-in for the AdWords conversion tracking SDK's AdWordsConversionReporter (an ad service that
// is not served here): prints each report; registerReferrer reads the click id from the referrer.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean isRepeatable) {
        System.out.println("AdWords conversion " + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }

    /** True when the referrer carries a click id (gclid), as an ad click's referrer does. */
    public static boolean registerReferrer(Context context, Uri referrer) {
        boolean registered = referrer.isHierarchical() && referrer.getQueryParameter("gclid") != null;
        System.out.println("AdWords referrer " + referrer + " registered=" + registered);
        return registered;
    }
}
