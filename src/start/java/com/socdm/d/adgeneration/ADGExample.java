/*
 * Prints each step's outcome instead of asserting, so the printed output is the result. ShadowLog
 * sends Android log output to standard out next to it. All steps share one ADG instance, so each
 * step sees the state left by the earlier ones, including the child view cast in the last step.
 */
package com.socdm.d.adgeneration;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

// Ad Generation の例: 広告の再読み込み (ADGReloadRunnable)、サーバーの応答 (ADGResponseListener)、スクロールしない WebView (ADGNonScrollWebView)
@RunWith(RobolectricTestRunner.class)
public class ADGExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        final ADG adg = new ADG(RuntimeEnvironment.getApplication());
        adg.f = code -> System.out.println("onFailedToReceiveAd " + code);

        System.out.println("-- reload, middleware NONE, no Play services:");
        new ADGReloadRunnable(adg).run();
        System.out.println("request task: " + adg.z);

        System.out.println("-- reload twice, middleware UNITY:");
        adg.d = ADGConsts.ADGMiddleware.UNITY;
        new ADGReloadRunnable(adg).run();
        // The task from the first run is kept so its state can be printed after a second run
        // replaces it.
        AsyncTask<?, ?, ?> first = adg.z;
        new ADGReloadRunnable(adg).run();
        // get() waits for the background task, and idling the main looper then runs the
        // main-thread work it queued, so the prints show the finished request.
        adg.z.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("first task cancelled: " + first.isCancelled() + ", second: " + adg.z.getStatus());
        System.out.println("shown: " + adg.getChildAt(0).getClass().getSimpleName() + " ad=\"" + adg.t.ad + "\"");

        System.out.println("-- server responses:");
        ADGResponseListener response = new ADGResponseListener(adg);
        response.onSuccess("{\"ad\":\"<div>banner</div>\",\"schedule_id\":\"s-42\"}");
        System.out.println("ad=\"" + adg.t.ad + "\" stored schedule_id=" + adg.c.scheduleId);
        // This response has no schedule_id, so the print shows what stays stored when that field
        // is absent.
        response.onSuccess("{\"ad\":\"<div>next</div>\"}");
        System.out.println("ad=\"" + adg.t.ad + "\" stored schedule_id=" + adg.c.scheduleId);
        IOException failure = new IOException("connection refused");
        failure.setStackTrace(new StackTraceElement[0]); // 出力を短く
        response.onError(failure);
        System.out.println("response: " + adg.t);

        System.out.println("-- the ad's WebView is scrolled:");
        // The cast assumes the first child is the WebView left in place by the reload steps.
        ADGNonScrollWebView webView = (ADGNonScrollWebView) adg.getChildAt(0);
        webView.scrollTo(30, 80);
        System.out.println("scroll " + webView.getScrollX() + "," + webView.getScrollY());
    }
}
