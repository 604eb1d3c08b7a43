// Stand-in for the Vungle SDK (com.vungle.warren): not served on Maven Central.
// loadBanner delivers a blank banner for the placement; before init it fails with VungleException.VUNGLE_NOT_INTIALIZED.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Banners {
    private static final Set<String> loaded = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Vungle.isInitialized()) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) return null;
        return new VungleBanner(Vungle.appContext, placementId, size, callback);
    }
}
