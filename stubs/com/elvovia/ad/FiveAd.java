// Stand-in for the Five SDK public API (com.elvovia.ad, renamed from com.five_corp.ad): not served on Maven Central.
package com.elvovia.ad;

import android.content.Context;

public final class FiveAd {
    private static FiveAd singleton;

    private final FiveAdConfig config;

    private FiveAd(FiveAdConfig config) {
        this.config = config;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static void initialize(Context context, FiveAdConfig config) {
        if (singleton == null) singleton = new FiveAd(config);
    }

    public static FiveAd getSingleton() {
        return singleton;
    }

    public int getVersion() {
        return 20210708;
    }
}
