/*
 * Drives the banner, rectangle and native workers, the AdMob native helper and
 * AdfurikunMovieNativeAd through load and display inside a Robolectric activity. Each worker gets
 * init with a settings Bundle, an ad type and a Recorder host, and then preload. The test idles or
 * waits, then checks the events, the AdInfo class handed to the host and isPrepared. Where a view
 * is involved, it attaches the view to the activity content, and the tests expect impression or
 * start only after that. The static failure settings on Vungle and FiveAdNative are reset after
 * each test so one test's setting does not reach the next.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elvovia.ad.FiveAdListener;
import com.elvovia.ad.FiveAdNative;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** バナー・レクタングル・ネイティブのワーカー、AdMob ネイティブ、動画ネイティブ (旧 API) */
@RunWith(RobolectricTestRunner.class)
public class DisplayWorkerTest {
    /**
     * Short names for the two ad types most tests here use.
     */
    private static final AdNetworkWorkerCommon.AdType BANNER = AdNetworkWorkerCommon.AdType.Banner;
    private static final AdNetworkWorkerCommon.AdType RECTANGLE = AdNetworkWorkerCommon.AdType.Rectangle;

    private Activity activity;
    private final Recorder host = new Recorder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
    }

    @After
    public void tearDown() {
        Vungle.setInitFailure(0);
        FiveAdNative.setLoadFailure(null);
    }

    /**
     * Adds the view to the activity's content so it is attached to the window. The impression and
     * start assertions below follow this call, not play.
     */
    private void show(View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }

    @Test
    public void adColonyBannerAndRectangleLoadAndPlay() {
        // The rectangle gets its own Recorder so that banner and rectangle events stay separate.
        Recorder rect = new Recorder();
        BannerWorker_6002 banner = new BannerWorker_6002();
        banner.init(activity, Recorder.params("app_id", "app1", "zone_id", "vz1"), BANNER, host);
        BannerWorker_6002 rectangle = new BannerWorker_6002();
        rectangle.init(activity, Recorder.params("app_id", "app1", "zone_id", "vz1"), RECTANGLE, rect);
        banner.preload();
        rectangle.preload();
        Recorder.idle(0);
        // The ad type given to init decides the AdInfo class, and the rectangle's info carries the
        // zone id vz1.
        assertTrue(host.adInfo instanceof AdfurikunBannerAdInfo);
        assertTrue(rect.adInfo instanceof AdfurikunRectangleAdInfo);
        assertEquals("vz1", rect.adInfo.getId());
        // Play adds no event, and impression appears only after show attaches the view.
        banner.play();
        assertEquals(Arrays.asList("prepare"), host.events);
        show(banner.getNativeAdView());
        assertEquals(Arrays.asList("prepare", "impression"), host.events);
    }

    @Test
    public void adColonyZoneWithoutFillFails() {
        Bundle p = Recorder.params("app_id", "app1", "zone_id", "unknown");
        // The requested zone, unknown, is not listed in all_zones, and the load fails with the
        // message no fill.
        p.putStringArray("all_zones", new String[]{"vz2"});
        BannerWorker_6002 banner = new BannerWorker_6002();
        banner.init(activity, p, BANNER, host);
        banner.preload();
        Recorder.idle(0);
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertEquals("no fill", host.error.getErrorMessage());
        // Playing after a failed load reports failedPlay rather than doing nothing.
        banner.play();
        assertEquals(Arrays.asList("loadFail", "failedPlay"), host.events);
    }

    @Test
    public void vungleBannerWaitsForInitThenLoads() {
        Vungle.setInitFailure(1);  // SDK を未初期化に戻す
        // The setting goes back to 0, the value the other tests use, so the reset SDK can finish
        // initialising in this test.
        Vungle.setInitFailure(0);
        BannerWorker_6006 banner = new BannerWorker_6006();
        banner.init(activity, Recorder.params("application_id", "app1", "placement_reference_id", "p1"), BANNER, host);
        banner.preload();
        // Preload reports nothing until initialisation is done, which only happens during the
        // idle.
        assertTrue(host.events.isEmpty());
        Recorder.idle(3000);
        assertEquals(Arrays.asList("prepare"), host.events);
        banner.play();
        show(banner.getNativeAdView());
        assertEquals(Arrays.asList("prepare", "impression"), host.events);
        // Once shown, the banner's view holds at least one child.
        assertTrue(((ViewGroup) banner.getNativeAdView()).getChildCount() > 0);
    }

    @Test
    public void vungleNotInitialisedGivesLoadErrorAtTimeout() {
        // The init failure is kept in place, so the only way out is the load timeout.
        Vungle.setInitFailure(3);
        BannerWorker_6006 banner = new BannerWorker_6006();
        banner.init(activity, Recorder.params("application_id", "app1", "placement_reference_id", "p1"), BANNER, host);
        banner.preload();
        // Nothing arrives within idle(27000), but loadFail arrives after a further idle(3000).
        // This fixes where the timeout falls.
        Recorder.idle(27000);
        assertTrue(host.events.isEmpty());
        Recorder.idle(3000);
        assertEquals(Arrays.asList("loadFail"), host.events);
    }

    @Test
    public void nendBannerAndRectangleLoadAndFollowPauseResume() {
        // The expected sizes are given in dp, so they are scaled by this density and rounded to
        // whole pixels to match the layout params.
        float density = activity.getResources().getDisplayMetrics().density;
        Recorder rect = new Recorder();
        BannerWorker_Nend banner = new BannerWorker_Nend("6003");
        banner.init(activity, Recorder.params("api_key", "key", "adspot_id", "3172"), BANNER, host);
        BannerWorker_Nend rectangle = new BannerWorker_Nend("6003");
        rectangle.init(activity, Recorder.params("api_key", "key", "adspot_id", "3174"), RECTANGLE, rect);
        rectangle.preload();
        // The paused banner stays silent and unprepared through the first idle. resume then lets
        // its load complete on the next idle.
        banner.pause();
        banner.preload();
        Recorder.idle(0);
        assertTrue(rect.adInfo instanceof AdfurikunRectangleAdInfo);
        // The rectangle is 300 by 250 dp and the banner 50 dp high, all converted to pixels.
        assertEquals(Math.round(300 * density), rectangle.getNativeAdView().getLayoutParams().width);
        assertEquals(Math.round(250 * density), rectangle.getNativeAdView().getLayoutParams().height);
        assertTrue(host.events.isEmpty());
        assertFalse(banner.isPrepared());
        banner.resume();
        Recorder.idle(0);
        assertTrue(host.adInfo instanceof AdfurikunBannerAdInfo);
        assertEquals(Math.round(50 * density), banner.getNativeAdView().getLayoutParams().height);
        assertTrue(banner.isPrepared());
    }

    @Test
    public void moPubBannerAndRectangleLoadFailuresReachHost() throws InterruptedException {
        BannerWorker_6020 banner = new BannerWorker_6020();
        // The test blocks until the first event arrives, and the key 6020 identifies the worker in
        // the error.
        banner.init(activity, Recorder.params("ad_unit_id", "b195f8dd8ded45fe847ad89ed1d016da"), BANNER, host);
        banner.preload();
        Recorder.waitFor(() -> !host.events.isEmpty());
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertEquals("6020", host.error.getAdNetworkKey());

        // The host is reused for the rectangle, so its events are cleared first.
        host.events.clear();
        RectangleWorker_6020 rectangle = new RectangleWorker_6020();
        rectangle.init(activity, Recorder.params("ad_unit_id", "252412d5e9364a05ab77d9396346d73d"), RECTANGLE, host);
        rectangle.preload();
        Recorder.waitFor(() -> !host.events.isEmpty());
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertFalse(rectangle.isPrepared());
    }

    @Test
    public void adMobRectangleLoadsThroughTheBannerTheCodeChooses() {
        RectangleWorker_AdMob rectangle = new RectangleWorker_AdMob("6008", "AdMob");
        // isEnable is already true before init.
        assertTrue(rectangle.isEnable());
        rectangle.init(activity, Recorder.params("ad_unit_id", "ca-app-pub-3940256099942544/6300978111"), RECTANGLE, host);
        rectangle.preload();
        Recorder.idle(0);
        assertEquals(Arrays.asList("prepare"), host.events);
        assertTrue(host.adInfo instanceof AdfurikunRectangleAdInfo);
        assertTrue(rectangle.isPrepared());
        AdView view = (AdView) rectangle.getNativeAdView();
        // The AdView this worker builds for a rectangle has an ad size 250 high.
        assertEquals(250, view.getAdSize().getHeight());
        rectangle.play();
        show(view);
        assertEquals(Arrays.asList("prepare", "impression"), host.events);
    }

    @Test
    public void fiveMovieNativeLoadsAndPlays() {
        NativeAdWorker_6018 worker = new NativeAdWorker_6018();
        // The MovieNative type yields an AdfurikunMovieNativeAdInfo whose media type is Movie.
        worker.init(activity, Recorder.params("app_id", "five1", "slot_id", "s1"), AdNetworkWorkerCommon.AdType.MovieNative, host);
        worker.preload();
        Recorder.idle(0);
        assertEquals(Arrays.asList("prepare"), host.events);
        AdfurikunNativeAdInfo info = host.adInfo;
        assertTrue(info instanceof AdfurikunMovieNativeAdInfo);
        assertEquals("Movie", info.getMediaType());
        assertTrue(worker.isPrepared());
        // The worker gives no view. The app takes the FiveAdNative from the AdInfo parts, and
        // attaching it reports start.
        assertNull(worker.getNativeAdView());
        FiveAdNative view = info.getParts().getFiveAdNative();
        show(view);
        assertEquals(Arrays.asList("prepare", "start"), host.events);
        // Idling for the movie's length reports finish.
        Recorder.idle(FiveAdNative.MOVIE_MILLIS);
        assertEquals(Arrays.asList("prepare", "start", "finish"), host.events);
    }

    @Test
    public void fiveLoadErrorReachesHost() {
        // Making the load fail reports loadFail, with the error code's name, NO_AD, as the
        // message. tearDown clears the setting.
        FiveAdNative.setLoadFailure(FiveAdListener.ErrorCode.NO_AD);
        NativeAdWorker_6018 worker = new NativeAdWorker_6018();
        worker.init(activity, Recorder.params("app_id", "five1", "slot_id", "s1"), AdNetworkWorkerCommon.AdType.MovieNative, host);
        worker.preload();
        Recorder.idle(0);
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertEquals("NO_AD", host.error.getErrorMessage());
    }

    @Test
    public void moPubStaticNativeLoadFailureReachesHost() throws InterruptedException {
        NativeAdWorker_6020 worker = new NativeAdWorker_6020();
        worker.init(activity, Recorder.params("ad_unit_id", "11a17b188668469fb0412708c3d16813"), AdNetworkWorkerCommon.AdType.Native, host);
        worker.preload();
        Recorder.waitFor(() -> !host.events.isEmpty());
        assertEquals(Arrays.asList("loadFail"), host.events);
        assertFalse(worker.isPrepared());
    }

    @Test
    public void adMobNativeLoadsSetsUpAndResizes() {
        List<String> events = new ArrayList<>();
        AdMobHighNativeAd ad = new AdMobHighNativeAd();
        ad.setListener(new AdMobHighNativeAdListener() {
            @Override public void onLoadSuccess(NativeAd nativeAd, boolean isVideo) { events.add("load video=" + isVideo); }
            @Override public void onLoadFail(int errorCode) { events.add("loadFail"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onVideoStart() { events.add("videoStart"); }
            @Override public void onVideoFinish() { events.add("videoFinish"); }
        });
        // The loaded ad is not a video, so the listener gets isVideo false.
        ad.load(activity, "ca-app-pub-3940256099942544/2247696110", 1);
        Recorder.idle(0);
        assertEquals(Arrays.asList("load video=false"), events);
        // setup builds the native ad view at 640 by 360 and binds both a headline view and the ad
        // to it.
        ad.setup(activity, 640, 360);
        NativeAdView view = (NativeAdView) ad.getNativeAdView();
        assertNotNull(view.getHeadlineView());
        assertNotNull(view.getNativeAd());
        // After the resize, the admob_native_parent view inside must carry exactly 320 by 180 in
        // its layout params.
        ad.changeAdSize(320, 180);
        View parent = view.findViewById(R.id.admob_native_parent);
        assertEquals(320, parent.getLayoutParams().width);
        assertEquals(180, parent.getLayoutParams().height);
    }

    @Test
    public void movieNativeAdReportsLoadAndVideoToTheApp() {
        Bundle five = Recorder.params("app_id", "five1", "slot_id", "s1");
        // The 6018 settings are registered under app1 so that AdfurikunMovieNativeAd can find them
        // through its appId.
        AdfurikunSdk.setAdNetworkSetting("app1", "6018", five);
        List<String> events = new ArrayList<>();
        AdfurikunMovieNativeAd ad = new AdfurikunMovieNativeAd(activity, "app1");
        ad.setAdfurikunNativeAdLoadListener(new AdfurikunMovieNativeAdLoadListener() {
            @Override public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo adInfo, String appId) { events.add("load " + appId); }
            @Override public void onNativeAdLoadError(AdfurikunMovieError error, String appId) { events.add("loadError " + appId); }
        });
        ad.setAdfurikunNativeAdVideoListener(new AdfurikunMovieNativeAdVideoListener() {
            @Override public void onNativeAdViewPlayStart(String appId) { events.add("start " + appId); }
            @Override public void onNativeAdViewPlayFinish(String appId, boolean isVideo) { events.add("finish " + appId); }
        });
        // Load reports to the load listener with app1. The view is attached before play, and
        // idling for the movie's length reports start and then finish to the video listener.
        ad.load();
        Recorder.idle(0);
        assertEquals(Arrays.asList("load app1"), events);
        assertTrue(ad.isPrepared());
        show(ad.getNativeAdView());
        ad.play();
        Recorder.idle(FiveAdNative.MOVIE_MILLIS);
        assertEquals(Arrays.asList("load app1", "start app1", "finish app1"), events);
    }
}
