/*
 * Reloads the held ADG view when run. If getGooglePSSet is false and the middleware is NONE, it
 * only logs a warning. Otherwise it finishes mediation, calls c() and g(), cancels z if it is
 * running, and then passes the view to ADG.H.
 */
package com.socdm.d.adgeneration;

import android.os.AsyncTask;

import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

class ADGReloadRunnable implements Runnable {
    final ADG adView;
    
    ADGReloadRunnable(ADG self) {
        adView = self;
    }
    
    @Override
    public void run() {
        if (AdIDUtils.getGooglePSSet() == false && adView.d == ADGConsts.ADGMiddleware.NONE) {
            LogUtils.w("Please get the Google Play services SDK to show ads");
        }
        else {
            adView.finishMediation();
            adView.c();
            adView.g();
            // Only a z whose status is RUNNING is cancelled and set to null; in any other state z
            // is left as it is.
            if (adView.z != null && adView.z.getStatus() == AsyncTask.Status.RUNNING) {
                adView.z.cancel(true);
                adView.z = null;
            }
            ADG.H(adView);
        }
    }
}
