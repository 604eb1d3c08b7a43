// Stand-in for the Vungle SDK (com.vungle.warren): not served on Maven Central.
// A blank banner (a plain View); renderAd shows it and reports start and viewed.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final AdConfig.AdSize size;
    private PlayAdCallback callback;

    VungleBanner(Context context, String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        this.callback = callback;
    }

    public void renderAd() {
        if (callback == null) return;
        float density = getResources().getDisplayMetrics().density;
        addView(new View(getContext()), new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }

    public void destroyAd() {
        removeAllViews();
        callback = null;
    }
}
