/*
 * Checks ADG's helper classes against an ADG built on the Robolectric application.
 * ADGNonScrollWebView ignores scrolling. ADGReloadRunnable starts, cancels and replaces an
 * AsyncTask, or starts none. ADGResponseListener turns a success into a shown web view and a
 * failure into COMMUNICATION_ERROR. The tests set and read ADG's one-letter fields directly to
 * arrange each case.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ADGTest {

    private final ADG adg = new ADG(RuntimeEnvironment.getApplication());

    @Test
    public void webViewNeverScrolls() {
        ADGNonScrollWebView webView = new ADGNonScrollWebView(adg, adg.getContext());
        // Nonzero offsets are requested, yet both scroll positions must remain 0.
        webView.scrollTo(30, 80);
        assertEquals(0, webView.getScrollX());
        assertEquals(0, webView.getScrollY());
    }

    @Test
    public void restartCancelsRunningRequestAndRequestsAgain() {
        adg.d = ADGConsts.ADGMiddleware.UNITY;
        // The first run leaves a running task in z. The second run must cancel that task and put a
        // different one in its place.
        new ADGReloadRunnable(adg).run();
        AsyncTask<?, ?, ?> running = adg.z;
        assertEquals(AsyncTask.Status.RUNNING, running.getStatus());
        new ADGReloadRunnable(adg).run();
        assertTrue(running.isCancelled());
        assertNotSame(running, adg.z);
    }

    @Test
    public void withoutPlayServicesAndMiddlewareOnlyWarns() {
        adg.t = new ADGResponse(new JSONObject());
        new ADGReloadRunnable(adg).run();
        // With only a bare response set, the reload leaves z null and keeps that response.
        assertNull(adg.z);
        assertNotNull(adg.t);
    }

    @Test
    public void responseIsParsedShownAndClearsScheduleId() {
        adg.c.scheduleId = "s-1";
        // The JSON has only an ad field. The listener must copy it, clear the schedule id set just
        // above, and add the web view as ADG's first child.
        new ADGResponseListener(adg).onSuccess("{\"ad\":\"<p>ad</p>\"}");
        assertEquals("<p>ad</p>", adg.t.ad);
        assertNull(adg.c.scheduleId);
        assertTrue(adg.getChildAt(0) instanceof ADGNonScrollWebView);
    }

    @Test
    public void failedRequestReportsCommunicationError() {
        final ADGConsts.ADGErrorCode[] reported = new ADGConsts.ADGErrorCode[1];
        // A one-element array lets the lambda store the code, since a lambda cannot assign a local
        // variable.
        adg.f = code -> reported[0] = code;
        adg.t = new ADGResponse(new JSONObject());
        new ADGResponseListener(adg).onError(new IOException("refused"));
        assertSame(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR, reported[0]);
        // The failure also drops the response that was set before the call.
        assertNull(adg.t);
    }
}
