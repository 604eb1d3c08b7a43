/*
 * Drives Adfurikun's MoPub banner, rectangle, interstitial and reward adapters through BaseAd's
 * non-public load and show methods by reflection. A Printer logs each lifecycle callback and
 * records whether the load succeeded. The test method registers every ad-network setting before
 * any run call, with the own-ad settings pointing at a local PNG server that is stopped in
 * finally. Each run loads, waits, shows only after onAdLoaded, and then attaches any returned view
 * to the activity's content so its size can be read. Finally the native custom event and renderer
 * go through the steps MoPub's NativeAd would take.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// MoPub のカスタムイベントの例: MoPub SDK の代わりにカスタムイベントを引数なしで作り、AdData (extras の appid) を渡して
// BaseAd.internalLoad・internalShow (MoPub の AdAdapter と同じ入口) で読み込み・表示し、届いた通知と受け取ったビューを表示する。
// 広告枠の設定 (本来は Adfurikun のサーバー) は AdfurikunSdk.setAdNetworkSetting で入れる
@RunWith(RobolectricTestRunner.class)
public class MoPubCustomEventExample {
    /**
     * Built at the start of the test method; run, closeFullScreen and the native part all read it,
     * so it must be set before any of them.
     */
    private Activity activity;

    /**
     * One object serves as both the load and the interaction listener, so a single name tags every
     * callback. The loaded flag is what run checks before it shows the ad.
     */
    static class Printer implements AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener {
        private final String name;
        boolean loaded;

        Printer(String name) {
            this.name = name;
        }

        @Override public void onAdLoaded() {
            loaded = true;
            System.out.println(name + ": onAdLoaded");
        }
        @Override public void onAdLoadFailed(MoPubErrorCode code) { System.out.println(name + ": onAdLoadFailed " + code.name()); }
        @Override public void onAdFailed(MoPubErrorCode code) { System.out.println(name + ": onAdFailed " + code.name()); }
        @Override public void onAdShown() { System.out.println(name + ": onAdShown"); }
        @Override public void onAdClicked() { System.out.println(name + ": onAdClicked"); }
        @Override public void onAdImpression() { System.out.println(name + ": onAdImpression"); }
        @Override public void onAdDismissed() { System.out.println(name + ": onAdDismissed"); }
        @Override public void onAdComplete(MoPubReward reward) { System.out.println(name + ": onAdComplete success=" + reward.isSuccessful()); }
    }

    /** MoPub の流れ: AdAdapter.load が internalLoad (リスナー登録・checkAndInitializeSdk・load)、表示で internalShow (リスナー登録・show) */
    private void run(String name, BaseAd ad, Map<String, String> extras, long loadMillis) throws Exception {
        System.out.println("== " + name + " (" + ad.getClass().getSimpleName() + ", extras=" + extras + ")");
        Printer mopub = new Printer(name);
        // getDeclaredMethod looks only on BaseAd, where these non-public methods are declared.
        // invoke still dispatches to an adapter's override.
        Method load = BaseAd.class.getDeclaredMethod("internalLoad", Context.class, AdLifecycleListener.LoadListener.class, AdData.class);
        Method show = BaseAd.class.getDeclaredMethod("internalShow", AdLifecycleListener.InteractionListener.class);
        load.setAccessible(true);
        show.setAccessible(true);
        // The extras map is the only per-ad input here. Its appid values match the names given to
        // setAdNetworkSetting in the test method.
        load.invoke(ad, activity, mopub, new AdData.Builder().extras(extras).build());
        // Callbacks arrive asynchronously, so the wait gives them loadMillis: 500 for the
        // full-screen formats and 100 for the rest.
        Recorder.waitAndIdle(loadMillis);
        // A failed or late load stops here, so show and getAdView are tried only after onAdLoaded.
        if (!mopub.loaded) return;
        show.invoke(ad, mopub);
        Method getAdView = BaseAd.class.getDeclaredMethod("getAdView");
        getAdView.setAccessible(true);
        View view = (View) getAdView.invoke(ad);
        System.out.println(name + ": getAdView " + DisplayWorkerExample.describe(view));
        // A null view is printed and then ends the run, so only an inline view gets attached.
        if (view == null) return;
        // MoPubView のようにビューを画面に付ける: インプレッションはここで届く
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives layout and the attach-time callbacks 100 ms before the sizes are read.
        Recorder.idle(100);
        // Pixel sizes are divided by density and rounded to dp; for example, 960x150 px at density
        // 3 prints 320x50 dp.
        float density = activity.getResources().getDisplayMetrics().density;
        System.out.println(name + ": on screen " + Math.round(view.getWidth() / density) + "x" + Math.round(view.getHeight() / density) + " dp");
    }

    /** 全画面の自社広告 (AdfurikunRewardAd) を閉じる */
    private void closeFullScreen(String name) {
        // Robolectric records started activities instead of launching them; this pops the intent
        // the show started. A null intent means no full-screen activity was started, so there is
        // nothing to close.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return;
        System.out.println(name + ": started " + intent.getComponent().getShortClassName());
        // The screen is built from the recorded intent. The 2000 ms idle covers the close_sec of 2
        // passed to ownAdParams before the close button is clicked.
        AdfurikunRewardAd screen = Robolectric.buildActivity(AdfurikunRewardAd.class, intent).setup().get();
        Recorder.idle(2000);
        screen.findViewById(R.id.fl_close_button).performClick();
    }

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
        HttpServer server = Recorder.pngServer();
        try {
            Bundle own = Recorder.ownAdParams(server, "close_sec", "2");
            // Each setting ties an appid name to a network code and its parameters. banner1 and
            // rect1 share code 6002 with different zone_id values, while inter1 and reward1 share
            // one own-ad bundle.
            AdfurikunSdk.setAdNetworkSetting("banner1", "6002", Recorder.params("app_id", "app1", "zone_id", "vz1"));
            AdfurikunSdk.setAdNetworkSetting("rect1", "6002", Recorder.params("app_id", "app1", "zone_id", "vz2"));
            AdfurikunSdk.setAdNetworkSetting("inter1", "9998", own);
            AdfurikunSdk.setAdNetworkSetting("reward1", "9998", own);
            AdfurikunSdk.setAdNetworkSetting("native1", "6018", Recorder.params("app_id", "five1", "slot_id", "s1"));

            run("banner", new AdfurikunMoPubBanner(), Collections.singletonMap("appid", "banner1"), 100);
            run("rectangle", new AdfurikunMoPubRectangle(), Collections.singletonMap("appid", "rect1"), 100);
            // This run passes no appid key, and the later reward run uses an appid that was never
            // registered, so both take the paths without a matching setting.
            run("banner without appid", new AdfurikunMoPubBanner(), Collections.singletonMap("adunit", "x"), 100);
            run("interstitial", new AdfurikunMoPubInterstitial(), Collections.singletonMap("appid", "inter1"), 500);
            // Interstitial and reward open a full-screen activity, so each is closed before the
            // next run starts.
            closeFullScreen("interstitial");
            run("reward", new AdfurikunMoPubReward(), Collections.singletonMap("appid", "reward1"), 500);
            closeFullScreen("reward");
            run("reward without setting", new AdfurikunMoPubReward(), Collections.singletonMap("appid", "none"), 100);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges; the native part
            // below does not use it.
            server.stop(0);
        }

        // ネイティブ: MoPub がカスタムイベントを作って loadNativeAd、届いた広告を NativeAd に包み、レンダラーでビューを作って描く
        System.out.println("== native (AdfurikunMoPubNativeAd + AdfurikunMoPubNativeRender)");
        AdfurikunMoPubNativeRender renderer = new AdfurikunMoPubNativeRender(
                new AdfurikunMoPubNativeRender.ViewBinder.Builder(R.layout.mopub_native_image_layout).build());
        AdfurikunMoPubNativeAd customEvent = new AdfurikunMoPubNativeAd();
        Map<String, Object> localExtras = new HashMap<>();
        // Width 300 and height 250 travel in localExtras, as MoPub passes them, while the
        // server-extras map carries appid native1.
        localExtras.put(AdfurikunMoPubNativeAd.CUSTOM_EVENT_KEY_WIDTH, 300);
        localExtras.put(AdfurikunMoPubNativeAd.CUSTOM_EVENT_KEY_HEIGHT, 250);
        // A one-element array lets the anonymous listener hand the ad out, because locals it
        // captures must be effectively final.
        BaseNativeAd[] loaded = new BaseNativeAd[1];
        customEvent.loadNativeAd(activity, new CustomEventNative.CustomEventNativeListener() {
            @Override public void onNativeAdLoaded(BaseNativeAd ad) {
                // The casts assume the delivered ad is a StaticNativeAd.
                System.out.println("native: onNativeAdLoaded " + ad.getClass().getSimpleName() + " supported=" + renderer.supports(ad)
                        + " title=" + ((StaticNativeAd) ad).getTitle() + " text=" + ((StaticNativeAd) ad).getText());
                loaded[0] = ad;
            }
            @Override public void onNativeAdFailed(NativeErrorCode code) { System.out.println("native: onNativeAdFailed " + code.name()); }
        }, localExtras, Collections.singletonMap("appid", "native1"));
        Recorder.idle(100);
        // If no ad arrived within the idle, the test ends here without a failure.
        if (loaded[0] == null) return;
        // Empty impression and click tracker lists plus unit1 wrap the ad as MoPub would, with the
        // renderer creating and filling its views.
        NativeAd nativeAd = new NativeAd(activity, Collections.emptyList(), Collections.emptyList(), "unit1", loaded[0], renderer);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override public void onImpression(View view) { System.out.println("native: onImpression"); }
            @Override public void onClick(View view) { System.out.println("native: onClick"); }
        });
        FrameLayout parent = activity.findViewById(android.R.id.content);
        // The order is create, render, prepare and then attach: the view is made, filled from the
        // ad and registered for impression and click tracking before it goes on screen.
        View adView = nativeAd.createAdView(activity, parent);
        nativeAd.renderAdView(adView);
        nativeAd.prepare(adView);
        parent.addView(adView);
        Recorder.idle(100);
        // The cast assumes the renderer's root is a ViewGroup; its first child is printed as the
        // content it holds.
        ViewGroup main = (ViewGroup) adView;
        System.out.println("native: ad view " + DisplayWorkerExample.describe(adView) + " holding " + DisplayWorkerExample.describe(main.getChildAt(0)));
    }
}
