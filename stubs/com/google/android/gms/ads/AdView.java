// Stand-in for Google Mobile Ads (play-services-ads) AdView: not served on Maven Central.
// A load shows a blank banner: a plain View of the ad size, added to this frame, then tells the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // The real AdView fetches and renders a creative, but this stub adds a blank View sized as
        // dp times density, so 320x50 at density 2 gives 640x100 px.
        View banner = new View(getContext());
        addView(banner, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
        if (adListener != null) {
            LoadAdError error = MobileAds.loadError();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error == null) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(error);
            });
        }
    }
}
