// Stand-in for the AdWords conversion tracking SDK's AdWordsRemarketingReporter (an ad service that
// is not served here): prints each remarketing report and its custom parameters.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId) {
        System.out.println("AdWords remarketing " + conversionId);
    }

    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
        System.out.println("AdWords remarketing " + conversionId + " " + params);
    }
}
