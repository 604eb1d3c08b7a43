// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: not served on Maven Central.
// Initialisation has nothing to set up here, so it returns at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
