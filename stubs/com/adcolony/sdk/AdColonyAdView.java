// Stand-in for the AdColony SDK (com.adcolony.sdk): not served on Maven Central.
// A blank ad (a plain View) of the requested size.
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size) {
        super(context);
        this.zoneId = zoneId;
        float density = getResources().getDisplayMetrics().density;
        addView(new View(context), new LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
