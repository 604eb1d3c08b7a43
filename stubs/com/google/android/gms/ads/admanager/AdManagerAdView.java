// Stand-in for Google Mobile Ads (play-services-ads) admanager.AdManagerAdView: not served on Maven Central.
// A plain ad view, like the stand-in's AdView; RectangleWorker_AdMob.isEnable() looks for this class.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
