/*
 * Stands in for the MoPub SDK around the Adfurikun custom events. BaseAd's internalLoad,
 * internalShow and getAdView are called by reflection, while the MoPub and NativeHost classes
 * record the callbacks the SDK would receive. Each test registers network settings for an appId
 * with AdfurikunSdk.setAdNetworkSetting and passes that appId under the appid extra. Banners and
 * rectangles are checked for views, sizes and impressions. Full-screen ads are driven through the
 * AdfurikunRewardAd screen until dismissed, the native ad through MoPub's NativeAd and the
 * Adfurikun renderer, and missing or unknown appIds through their error codes.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.elvovia.ad.FiveAdNative;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MoPub のカスタムイベント: MoPub SDK が作って読み込み・表示する流れ (BaseAd.internalLoad・internalShow) */
@RunWith(RobolectricTestRunner.class)
public class MoPubCustomEventTest {

    private Activity activity;
    /**
     * Set only by loadShowAndClose, and stopped in tearDown when present.
     */
    private HttpServer server;
    /**
     * Shared recorder for single-ad tests. Tests with two ads or a loop make their own so events
     * stay apart.
     */
    private final MoPub mopub = new MoPub();
    private final NativeHost nativeHost = new NativeHost();

    /** MoPub の AdAdapter の代わりに通知を記録する */
    static class MoPub implements AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener {
        final List<String> events = new ArrayList<>();

        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(MoPubErrorCode code) { events.add("loadFailed " + code.name()); }
        @Override public void onAdFailed(MoPubErrorCode code) { events.add("failed " + code.name()); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdImpression() { events.add("impression"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdComplete(MoPubReward reward) { events.add("complete " + reward.isSuccessful()); }
    }

    /** MoPub の CustomEventNativeAdapter の代わりにネイティブの読み込み結果を記録する */
    static class NativeHost implements CustomEventNative.CustomEventNativeListener {
        final List<BaseNativeAd> loaded = new ArrayList<>();
        final List<NativeErrorCode> errors = new ArrayList<>();

        @Override public void onNativeAdLoaded(BaseNativeAd ad) { loaded.add(ad); }
        @Override public void onNativeAdFailed(NativeErrorCode code) { errors.add(code); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /**
     * Looks the method up on BaseAd itself by name and exact parameter types, and opens it with
     * setAccessible. Invoking it on a subclass instance still dispatches to any override.
     * Exceptions thrown by the method arrive wrapped in InvocationTargetException.
     */
    private static Object call(BaseAd ad, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = BaseAd.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(ad, args);
    }

    private void load(BaseAd ad, Map<String, String> extras, MoPub listener) throws Exception {
        // The extras map is the only ad data given, and its appid entry selects the registered
        // settings.
        call(ad, "internalLoad", new Class<?>[]{Context.class, AdLifecycleListener.LoadListener.class, AdData.class},
                activity, listener, new AdData.Builder().extras(extras).build());
    }

    private static void show(BaseAd ad, MoPub listener) throws Exception {
        call(ad, "internalShow", new Class<?>[]{AdLifecycleListener.InteractionListener.class}, listener);
    }

    private static View adView(BaseAd ad) throws Exception {
        return (View) call(ad, "getAdView", new Class<?>[0]);
    }

    /** 自社広告 (9998) の画像を返すサーバーを広告枠 appId に設定して読み込み、表示し、
     *  始まった全画面の広告を閉じるボタンが出てから閉じる */
    private void loadShowAndClose(BaseAd ad, String appId) throws Exception {
        server = Recorder.pngServer();
        // close_sec 1 lets the close button appear within the idle(1000) below.
        AdfurikunSdk.setAdNetworkSetting(appId, "9998", Recorder.ownAdParams(server, "close_sec", "1"));
        load(ad, Collections.singletonMap("appid", appId), mopub);
        Recorder.waitFor(() -> !mopub.events.isEmpty());
        assertEquals(Arrays.asList("loaded"), mopub.events);
        show(ad, mopub);
        // show only records the start of the full-screen activity in Robolectric, so the test
        // builds that screen itself from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AdfurikunRewardAd screen = Robolectric.buildActivity(AdfurikunRewardAd.class, intent).setup().get();
        Recorder.idle(1000);
        screen.findViewById(R.id.fl_close_button).performClick();
    }

    /** MoPubView のように広告のビューを画面に付ける: 大きさはビュー自身のもの */
    private View attach(BaseAd ad) throws Exception {
        // WRAP_CONTENT leaves the size to the ad view itself, which the dp check in the banner
        // test relies on.
        View view = adView(ad);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Test
    public void bannerAndRectangleLoadAndGiveTheirViews() throws Exception {
        AdfurikunSdk.setAdNetworkSetting("banner1", "6002", Recorder.params("app_id", "app1", "zone_id", "vz1"));
        AdfurikunSdk.setAdNetworkSetting("rect1", "6002", Recorder.params("app_id", "app1", "zone_id", "vz2"));
        MoPub rect = new MoPub();
        AdfurikunMoPubBanner banner = new AdfurikunMoPubBanner();
        AdfurikunMoPubRectangle rectangle = new AdfurikunMoPubRectangle();
        load(banner, Collections.singletonMap("appid", "banner1"), mopub);
        load(rectangle, Collections.singletonMap("appid", "rect1"), rect);
        // Both loads complete during this idle, and each recorder gets exactly one loaded.
        Recorder.idle(0);
        assertEquals(Arrays.asList("loaded"), mopub.events);
        assertEquals(Arrays.asList("loaded"), rect.events);
        assertEquals("banner1", banner.getAdNetworkId());
        // Showing adds no event. Impression only arrives once the views are attached and the
        // looper idles.
        show(banner, mopub);
        show(rectangle, rect);
        assertEquals(Arrays.asList("loaded"), mopub.events);
        View bannerView = attach(banner);
        View rectangleView = attach(rectangle);
        Recorder.idle(100);
        assertEquals(Arrays.asList("loaded", "impression"), mopub.events);
        assertEquals(Arrays.asList("loaded", "impression"), rect.events);
        assertEquals("vz1", ((AdColonyAdView) bannerView).getZoneId());
        assertEquals("vz2", ((AdColonyAdView) rectangleView).getZoneId());
        float density = activity.getResources().getDisplayMetrics().density;
        // Pixel sizes divided by density give 320 by 50 dp for the banner and 300 by 250 dp for
        // the rectangle.
        assertEquals(Arrays.asList(320f, 50f, 300f, 250f), Arrays.asList(bannerView.getWidth() / density,
                bannerView.getHeight() / density, rectangleView.getWidth() / density, rectangleView.getHeight() / density));
    }

    @Test
    public void interstitialLoadsShowsAndIsDismissed() throws Exception {
        loadShowAndClose(new AdfurikunMoPubInterstitial(), "inter1");
        // The interstitial reports shown before impression. The reward test below expects
        // impression first, plus a successful reward before dismissal.
        assertEquals(Arrays.asList("loaded", "shown", "impression", "dismissed"), mopub.events);
    }

    @Test
    public void rewardLoadsShowsRewardsAndIsDismissed() throws Exception {
        loadShowAndClose(new AdfurikunMoPubReward(), "reward1");
        assertEquals(Arrays.asList("loaded", "impression", "shown", "complete true", "dismissed"), mopub.events);
    }

    @Test
    public void nativeAdLoadsAndTheRendererShowsItsView() {
        AdfurikunSdk.setAdNetworkSetting("native1", "6018", Recorder.params("app_id", "five1", "slot_id", "s1"));
        AdfurikunMoPubNativeRender renderer = new AdfurikunMoPubNativeRender(
                new AdfurikunMoPubNativeRender.ViewBinder.Builder(R.layout.mopub_native_image_layout).build());
        // The appid goes in the server extras, the last argument, while the local extras are
        // empty.
        new AdfurikunMoPubNativeAd().loadNativeAd(activity, nativeHost, Collections.emptyMap(), Collections.singletonMap("appid", "native1"));
        Recorder.idle(0);
        assertEquals(1, nativeHost.loaded.size());
        StaticNativeAd ad = (StaticNativeAd) nativeHost.loaded.get(0);
        assertTrue(renderer.supports(ad));
        // The static ad carries the slot id s1 as its title and MOVIE as its text.
        assertEquals(Arrays.asList("s1", "MOVIE"), Arrays.asList(ad.getTitle(), ad.getText()));

        List<String> events = new ArrayList<>();
        NativeAd nativeAd = new NativeAd(activity, Collections.emptyList(), Collections.emptyList(), "unit1", ad, renderer);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override public void onImpression(View view) { events.add("impression"); }
            @Override public void onClick(View view) { events.add("click"); }
        });
        ViewGroup parent = activity.findViewById(android.R.id.content);
        ViewGroup view = (ViewGroup) nativeAd.createAdView(activity, parent);
        nativeAd.renderAdView(view);
        // Rendering puts exactly one child, the FiveAdNative, into the created view. Attaching
        // that view reports one impression.
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof FiveAdNative);
        parent.addView(view);
        assertEquals(Arrays.asList("impression"), events);

        // 同じ広告を別のビュー (使い回しの行) へ描くとネイティブのビューが移る。破棄の後に描いても落ちない
        ViewGroup second = (ViewGroup) nativeAd.createAdView(activity, parent);
        nativeAd.renderAdView(second);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(view.getChildCount(), second.getChildCount()));
        nativeAd.destroy();
        nativeAd.renderAdView(second);
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void missingAppIdIsAConfigurationErrorAndNoAdIsNoFill() throws Exception {
        for (BaseAd ad : new BaseAd[]{new AdfurikunMoPubBanner(), new AdfurikunMoPubRectangle(),
                new AdfurikunMoPubInterstitial(), new AdfurikunMoPubReward()}) {
            MoPub host = new MoPub();
            // A missing key and a blank appid both fail at once with a configuration error, with
            // no idle needed.
            load(ad, Collections.emptyMap(), host);
            load(ad, Collections.singletonMap("appid", " "), host);
            String name = ad.getClass().getSimpleName();
            assertEquals(name, Arrays.asList("loadFailed ADAPTER_CONFIGURATION_ERROR", "loadFailed ADAPTER_CONFIGURATION_ERROR"), host.events);
            host.events.clear();
            // A well-formed appId with no registered settings fails with NO_FILL, and only after
            // idling.
            load(ad, Collections.singletonMap("appid", "unset"), host);
            Recorder.idle(0);
            assertEquals(name, Arrays.asList("loadFailed NO_FILL"), host.events);
        }
        // The native ad maps the same two cases to its own codes. Here an empty appid is the
        // configuration error and an unregistered one is no fill.
        new AdfurikunMoPubNativeAd().loadNativeAd(activity, nativeHost, Collections.emptyMap(), Collections.singletonMap("appid", ""));
        new AdfurikunMoPubNativeAd().loadNativeAd(activity, nativeHost, Collections.emptyMap(), Collections.singletonMap("appid", "unset"));
        Recorder.idle(0);
        assertEquals(Arrays.asList(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR, NativeErrorCode.NETWORK_NO_FILL), nativeHost.errors);
    }
}
