/*
 * Loader that initializes the Google Mobile Ads SDK on a background thread. onStartLoading always
 * calls forceLoad because there is no cached result to deliver, and the load returns null because
 * only the side effect matters.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.ads.MobileAds;

/**
 * Mobile Ads の初期化（Loader）
 */
public class MobileAdsInitializer extends AsyncTaskLoader<Object> {

    public MobileAdsInitializer(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    // バックグランドで初期化する
    @Override
    public Object loadInBackground() {
        MobileAds.initialize(getContext());
        return null;
    }
}
