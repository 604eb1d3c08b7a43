// Stand-in for the Five SDK's ProgressBarManager (com.elvovia.ad.internal.cache, not served): makes an ad's loading view.
package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.elvovia.ad.internal.ad.AdInfo;

public class ProgressBarManager {

    public View createProgressBar(Context context, AdInfo adInfo) {
        return new ProgressBar(context);
    }
}
