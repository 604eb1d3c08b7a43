// Stand-in for the i-mobile SDK (jp.co.imobile.sdkads.android): not served on Maven Central.
// A registered spot that is started shows a blank banner (a plain View) in the given container.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {
    private static final Set<String> registered = new HashSet<>();
    private static final Set<String> started = new HashSet<>();

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
        registered.add(spotId);
    }

    public static void start(String spotId) {
        if (registered.contains(spotId)) {
            started.add(spotId);
        }
    }

    public static void showAd(Activity activity, String spotId, ViewGroup container) {
        if (started.contains(spotId)) {
            container.addView(new View(activity), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
