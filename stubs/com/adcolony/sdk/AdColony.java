// Stand-in for the AdColony SDK (com.adcolony.sdk): not served on Maven Central.
// configure names the zones; requestAdView fills a configured zone with a blank ad view, any other zone is not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static Activity activity;

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null) return false;
        AdColony.activity = activity;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static String getSDKVersion() {
        return "4.5.0";
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        if (activity == null) return false;
        // Filled on the main looper with a blank view and no network request; the real SDK fetches
        // an ad from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyAdView(activity, zoneId, size));
            else listener.onRequestNotFilled(new AdColonyZone());
        });
        return true;
    }
}
