// Stand-in for Google Mobile Ads (play-services-ads) InterstitialAd (old API): not served on Maven Central.
// A load delivers a blank ad through the listener; show runs opened, impression, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            LoadAdError error = MobileAds.loadError();
            loaded = error == null;
            if (adListener == null) return;
            if (error == null) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(error.getCode());
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener == null) return;
        // No screen opens: the stub fires opened, impression and closed at once, whereas the real
        // ad reports closed only after the user dismisses it.
        adListener.onAdOpened();
        adListener.onAdImpression();
        adListener.onAdClosed();
    }
}
