// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: not served on Maven Central.
// Initialisation has nothing to set up here, so it returns at once.
// setLoadFailure makes the next loads fail with that error code (a test switch; 0 = loads succeed).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static int failureCode;

    public static void initialize(Context context) {
    }

    public static void setLoadFailure(int errorCode) {
        failureCode = errorCode;
    }

    public static LoadAdError loadError() {
        return failureCode == 0 ? null : new LoadAdError(failureCode, "No fill.");
    }
}
