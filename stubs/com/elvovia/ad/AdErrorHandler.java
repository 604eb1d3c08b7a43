// Stand-in for the Five SDK's AdErrorHandler (com.five_corp.ad, renamed com.elvovia.ad; not served): the ad's controller,
// which receives the errors of its views. Here it logs them.
package com.elvovia.ad;

import android.util.Log;

import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.view.MovieOverlayView;

public class AdErrorHandler implements MovieOverlayView.ErrorListener {

    public void onError(ErrorInfo errorInfo) {
        Log.w("FiveAd", "error: " + errorInfo.code, errorInfo.cause);
    }
}
