/*
 * Drives the movie ad workers and the AdMob helpers through load and play inside a Robolectric
 * activity. A Recorder acts as the host and keeps callback names in order in events. Each test
 * calls init with a settings Bundle and an ad type, then preload, then idles or waits. It checks
 * the recorded events and isPrepared before and after play. The static settings on MaioAds and
 * MobileAds are reset after each test because they outlive a single test.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import jp.maio.sdk.android.MaioAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.google.android.gms.ads.MobileAds;

import java.util.List;

/** 動画のワーカー (nend, maio, MoPub, 自社広告) と AdMob のヘルパー */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkWorkerTest {
    private Activity activity;
    /**
     * Shared host for the single-worker tests. The nend loop makes a fresh Recorder for each type,
     * so events from the two runs do not pile up.
     */
    private final Recorder host = new Recorder();

    @Before
    public void setUp() {
        // The activity is fully set up before AdfurikunSdk.init receives it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
    }

    @After
    public void tearDown() {
        // These static settings survive from one test to the next, so the ad stock and
        // load-failure values are put back after every test.
        MaioAds.setAdStock(true);
        MobileAds.setLoadFailure(0);
    }

    @Test
    public void nendPlaysRewardedAndInterstitialVideo() {
        // Both ad types must produce the same four events. A new worker and Recorder for each type
        // keep the runs apart.
        for (AdNetworkWorkerCommon.AdType type : new AdNetworkWorkerCommon.AdType[]{AdNetworkWorkerCommon.AdType.Reward, AdNetworkWorkerCommon.AdType.Interstitial}) {
            Recorder rec = new Recorder();
            AdNetworkWorker_Nend worker = new AdNetworkWorker_Nend("6001");
            worker.init(activity, Recorder.params("api_key", "key", "adspot_id", "802555"), type, rec);
            worker.preload();
            Recorder.idle(0);
            assertTrue(worker.isPrepared());
            worker.play();
            // The type name labels a failing assertion. After play, isPrepared turns false.
            assertEquals(type.name(), Arrays.asList("prepare", "start", "finish", "close"), rec.events);
            assertFalse(worker.isPrepared());
        }
    }

    @Test
    public void maioPollsUntilAdThenPlays() {
        AdNetworkWorker_Maio worker = new AdNetworkWorker_Maio("6012");
        worker.init(activity, Recorder.params("media_id", "m1", "spot_id", "z1"), AdNetworkWorkerCommon.AdType.Reward, host);
        worker.preload();
        // The idle must cover the polling until an ad is in stock, and only then is prepare
        // reported. The three remaining events are recorded by the time play returns.
        Recorder.idle(3000);
        assertEquals(Arrays.asList("prepare"), host.events);
        worker.play();
        assertEquals(Arrays.asList("prepare", "start", "finish", "close"), host.events);
    }

    @Test
    public void maioWithoutAdFailsWhenRetryTimeEnds() {
        // With stock turned off the polling finds no ad. tearDown turns it back on.
        MaioAds.setAdStock(false);
        AdNetworkWorker_Maio worker = new AdNetworkWorker_Maio("6012");
        worker.init(activity, Recorder.params("media_id", "m1", "spot_id", "z1"), AdNetworkWorkerCommon.AdType.Reward, host);
        // The interval is set before preload so that the polling started there uses it.
        worker.setMRetryInterval(9);
        worker.preload();
        // Nothing arrives within the first idle(6000), but loadFail arrives after a further
        // idle(3000). The error carries the worker's network key, 6012.
        Recorder.idle(6000);
        assertTrue(host.events.isEmpty());
        Recorder.idle(3000);
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertEquals("6012", host.error.getAdNetworkKey());
    }

    @Test
    public void moPubLoadFailureReachesHost() throws InterruptedException {
        AdNetworkWorker_6020 worker = new AdNetworkWorker_6020();
        worker.init(activity, Recorder.params("ad_unit_id", "b195f8dd8ded45fe847ad89ed1d016da"), AdNetworkWorkerCommon.AdType.Interstitial, host);
        worker.preload();
        // The test blocks until the first event arrives instead of idling a fixed amount.
        Recorder.waitFor(() -> !host.events.isEmpty());
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertEquals("6020", host.error.getAdNetworkKey());
        assertFalse(worker.isPrepared());
    }

    private AdfurikunRewardAd startedRewardAd() {
        // Play starts an activity whose intent must name AdfurikunRewardAd. The screen is then
        // built from that intent so the test can drive it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdfurikunRewardAd.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdfurikunRewardAd.class, intent).setup().get();
    }

    @Test
    public void ownAdDownloadsImagesShowsThemAndCloses() throws Exception {
        // A local HttpServer serves the files the own-ad worker downloads. It is stopped in
        // finally even when an assertion fails.
        HttpServer server = Recorder.pngServer();
        try {
            // close_sec 2 controls when the close button appears, which is checked after
            // idle(2000) below.
            Bundle p = Recorder.ownAdParams(server, "close_sec", "2");
            AdNetworkWorker_9998 worker = new AdNetworkWorker_9998();
            worker.init(activity, p, AdNetworkWorkerCommon.AdType.Reward, host);
            worker.preload();
            Recorder.waitFor(() -> !host.events.isEmpty());
            assertEquals(Arrays.asList("prepare"), host.events);
            // The prepared list holds two entries from the server.
            assertEquals(2, worker.preparedAdList().size());

            worker.play();
            AdfurikunRewardAd ad = startedRewardAd();
            assertEquals(Arrays.asList("prepare", "start"), host.events);
            View close = ad.findViewById(R.id.fl_close_button);
            assertEquals(View.GONE, close.getVisibility());
            // The close button stays hidden until idle(2000), matching close_sec 2.
            Recorder.idle(2000);
            assertEquals(View.VISIBLE, close.getVisibility());
            // Clicking close reports finish and then close, and finishes the ad screen.
            close.performClick();
            assertEquals(Arrays.asList("prepare", "start", "finish", "close"), host.events);
            assertTrue(ad.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ownAdWithoutImagesFailsToPlay() {
        AdNetworkWorker_9998 worker = new AdNetworkWorker_9998();
        // An empty Bundle gives the worker nothing to download, so preload leaves it unprepared.
        worker.init(activity, new Bundle(), AdNetworkWorkerCommon.AdType.Reward, host);
        worker.preload();
        assertFalse(worker.isPrepared());
        // Playing anyway still opens the ad screen, which reports failedPlay and then close and
        // finishes itself.
        worker.play();
        AdfurikunRewardAd ad = startedRewardAd();
        assertEquals(Arrays.asList("failedPlay", "close"), host.events);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adMobRewardAndInterstitialReachTheirListeners() {
        List<String> events = new ArrayList<>();
        AdMobHighReward reward = new AdMobHighReward();
        // This listener logs onFinishPlaying as reward, so the expected list reads reward where
        // the interstitial's reads finish.
        reward.setListener(new AdMobHighFullScreenListener() {
            @Override public void onPrepareSuccess() { events.add("prepare"); }
            @Override public void onPrepareFailure(int errorCode, String message) { events.add("prepareFailure"); }
            @Override public void onStartPlaying() { events.add("start"); }
            @Override public void onFinishPlaying() { events.add("reward"); }
            @Override public void onFailedPlaying(int errorCode, String message) { events.add("failedPlay"); }
            @Override public void onAdClose() { events.add("close"); }
        });
        reward.init("ca-app-pub-3940256099942544/5224354917");
        // The reward takes the activity at load time, while the interstitial takes it in init.
        reward.load(activity);
        Recorder.idle(0);
        assertTrue(reward.isPrepared());
        reward.play(activity);
        assertEquals(Arrays.asList("prepare", "start", "reward", "close"), events);

        events.clear();
        AdMobLowerInterstitial inter = new AdMobLowerInterstitial();
        inter.setListener(new AdMobLowerFullScreenListener() {
            @Override public void onPrepareSuccess() { events.add("prepare"); }
            @Override public void onPrepareFailure(int errorCode) { events.add("prepareFailure"); }
            @Override public void onStartPlaying() { events.add("start"); }
            @Override public void onFinishPlaying() { events.add("finish"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdClicked() { events.add("click"); }
        });
        inter.init(activity, "ca-app-pub-3940256099942544/1033173712");
        inter.load();
        // Straight after load the interstitial reports loading, and idling finishes the load so it
        // becomes prepared.
        assertTrue(inter.isLoading());
        Recorder.idle(0);
        assertTrue(inter.isPrepared());
        inter.play();
        assertEquals(Arrays.asList("prepare", "start", "finish", "close"), events);
    }
}
