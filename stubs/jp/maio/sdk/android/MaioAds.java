// Stand-in for the maio SDK (jp.maio.sdk.android): not served on Maven Central.
// init makes every zone showable (onInitialized); show runs open, started, finished, then closed.
// setAdStock(false) leaves the zones without ads (a test switch).
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MaioAds {
    private static boolean initialized;
    private static boolean adStock = true;
    private static boolean testMode;
    private static MaioAdsListener listener;

    private MaioAds() {
    }

    public static void setAdStock(boolean stock) {
        adStock = stock;
    }

    public static void setAdTestMode(boolean test) {
        testMode = test;
    }

    public static void init(Activity activity, String mediaId, MaioAdsListener initListener) {
        listener = initListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitialized();
        });
    }

    public static void setMaioAdsListener(MaioAdsListener adsListener) {
        listener = adsListener;
    }

    public static String getSdkVersion() {
        return "1.1.16";
    }

    public static boolean canShow(String zoneId) {
        return initialized && adStock && zoneId != null;
    }

    public static void show(String zoneId) {
        if (listener == null) return;
        if (!canShow(zoneId)) {
            listener.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId);
            return;
        }
        listener.onOpenAd(zoneId);
        listener.onStartedAd(zoneId);
        listener.onFinishedAd(15, false, 15, zoneId);
        listener.onClosedAd(zoneId);
    }
}
