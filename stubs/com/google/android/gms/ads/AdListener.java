// Stand-in for Google Mobile Ads (play-services-ads) AdListener (both the old onAdFailedToLoad(int) and the new onAdFailedToLoad(LoadAdError)): not served on Maven Central.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
