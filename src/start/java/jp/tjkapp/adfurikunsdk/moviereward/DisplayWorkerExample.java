/*
 * Banner, rectangle and native workers share the AdNetworkWorkerCommon flow, but isEnable and
 * getNativeAdView are called on each concrete class. run therefore picks the type with instanceof
 * before calling them. A worker that is not prepared after the wait is skipped. A prepared one is
 * played, its view is described, and the view is attached to the content root as a host would. The
 * closing section registers a network setting for one ad slot and drives AdfurikunMovieNativeAd
 * through load, attach and play.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Adfurikun の表示ワーカーの例: ホスト SDK の代わりにバナー・レクタングル・ネイティブのワーカーを作って preload・play し、
// 届いた通知と受け取ったビューを表示する。最後にアプリとして動画ネイティブ (旧 API) を読み込み、再生する
@RunWith(RobolectricTestRunner.class)
public class DisplayWorkerExample {
    private Activity activity;

    /**
     * Like the Printer in AdNetworkWorkerExample, but it also reports onImpression and prints the
     * loaded info's class, id and media type.
     */
    static class Printer implements AdNetworkWorkerCommon.Listener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override public void onPrepareSuccess(AdNetworkWorkerCommon w, AdfurikunNativeAdInfo info) {
            System.out.println(name + ": load success " + info.getClass().getSimpleName() + " id=" + info.getId() + " media=" + info.getMediaType());
        }
        @Override public void onLoadFail(AdNetworkWorkerCommon w, AdNetworkError error) { System.out.println(name + ": load fail " + error); }
        @Override public void onStartPlaying(AdNetworkWorkerCommon w) { System.out.println(name + ": movie start"); }
        @Override public void onFinishPlaying(AdNetworkWorkerCommon w) { System.out.println(name + ": movie finish"); }
        @Override public void onFailedPlaying(AdNetworkWorkerCommon w, AdfurikunMovieError error) { System.out.println(name + ": play failed " + error); }
        @Override public void onClick(AdNetworkWorkerCommon w) { System.out.println(name + ": click"); }
        @Override public void onImpression(AdNetworkWorkerCommon w) { System.out.println(name + ": impression"); }
    }

    /** ビューの種類と大きさ (MoPubCustomEventExample も使う) */
    static String describe(View view) {
        // Returns "no view" for null and leaves out the size when no layout params are set yet.
        // The sizes are raw LayoutParams values, so -1 means MATCH_PARENT and -2 WRAP_CONTENT.
        if (view == null) return "no view";
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return view.getClass().getSimpleName() + (lp != null ? " " + lp.width + "x" + lp.height : "");
    }

    private void run(String name, AdNetworkWorkerCommon worker, Bundle options, AdNetworkWorkerCommon.AdType type, long loadMillis)
            throws InterruptedException {
        // A worker that is neither BannerWorker nor RectangleWorker is cast to NativeAdWorker, so
        // any other type passed here throws ClassCastException.
        boolean enabled = worker instanceof BannerWorker ? ((BannerWorker) worker).isEnable()
                : worker instanceof RectangleWorker ? ((RectangleWorker) worker).isEnable() : ((NativeAdWorker) worker).isEnable();
        System.out.println("== " + name + " (params ok=" + worker.isCheckParams(options) + ", enabled=" + enabled + ")");
        worker.init(activity, options, type, new Printer(name));
        worker.preload();
        Recorder.waitAndIdle(loadMillis);
        // Returns before play when the load failed or did not finish within the wait, so nothing
        // is described or attached.
        if (!worker.isPrepared()) return;
        worker.play();
        // Uses the same three-way type choice as the enable check above to fetch the view.
        View view = worker instanceof BannerWorker ? ((BannerWorker) worker).getNativeAdView()
                : worker instanceof RectangleWorker ? ((RectangleWorker) worker).getNativeAdView()
                : ((NativeAdWorker) worker).getNativeAdView();
        System.out.println(name + ": view " + describe(view));
        // ホストのようにビューを画面に付ける: インプレッションはここで届く
        if (view != null && view.getParent() == null) ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunSdk.init(activity);
        // The two ad types are held in locals only to shorten the calls below.
        AdNetworkWorkerCommon.AdType banner = AdNetworkWorkerCommon.AdType.Banner;
        AdNetworkWorkerCommon.AdType rectangle = AdNetworkWorkerCommon.AdType.Rectangle;

        run("AdColony banner", new BannerWorker_6002(), Recorder.params("app_id", "app185a7e71e1714831a49ec7", "zone_id", "vz1fd5a8b2bf6841a0a4b826"), banner, 100);
        // Uses the same worker class and parameters as the line above; only the AdType given to
        // init changes.
        run("AdColony rectangle", new BannerWorker_6002(), Recorder.params("app_id", "app185a7e71e1714831a49ec7", "zone_id", "vz1fd5a8b2bf6841a0a4b826"), rectangle, 100);
        run("Vungle banner", new BannerWorker_6006(), Recorder.params("application_id", "5cfe1cb7a2d3e90017c59b5b", "placement_reference_id", "BANNER-1"), banner, 3200);
        run("nend banner", new BannerWorker_Nend("6003"), Recorder.params("api_key", "c5b506ea162448ebb2c613a5aec3c11dfb67b0ea", "adspot_id", "3174"), banner, 100);
        run("nend rectangle", new BannerWorker_Nend("6003"), Recorder.params("api_key", "8910390844996c0690c8f411f44bf89ba6d1df36", "adspot_id", "3172"), rectangle, 100);
        // Unlike the cases above, this network's banner and rectangle use separate classes,
        // BannerWorker_6020 and RectangleWorker_6020.
        run("MoPub banner", new BannerWorker_6020(), Recorder.params("ad_unit_id", "b195f8dd8ded45fe847ad89ed1d016da"), banner, 3000);
        run("MoPub rectangle", new RectangleWorker_6020(), Recorder.params("ad_unit_id", "252412d5e9364a05ab77d9396346d73d"), rectangle, 3000);
        run("AdMob rectangle", new RectangleWorker_AdMob("6008", "AdMob"), Recorder.params("ad_unit_id", "ca-app-pub-3940256099942544/6300978111"), rectangle, 100);
        run("Five rectangle", new NativeAdWorker_6018(), Recorder.params("app_id", "12345", "slot_id", "s1"), AdNetworkWorkerCommon.AdType.Native, 100);
        run("MoPub native", new NativeAdWorker_6020(), Recorder.params("ad_unit_id", "11a17b188668469fb0412708c3d16813"), AdNetworkWorkerCommon.AdType.Native, 3000);

        // アプリ側: 動画ネイティブ広告 (旧 API)。広告枠 app1 には Five を設定しておく (本来はサーバーの設定)
        System.out.println("== AdfurikunMovieNativeAd");
        // Registered before the ad object for app1 is created and loaded, so loading that slot
        // finds this setting.
        AdfurikunSdk.setAdNetworkSetting("app1", "6018", Recorder.params("app_id", "12345", "slot_id", "s1"));
        AdfurikunMovieNativeAd ad = new AdfurikunMovieNativeAd(activity, "app1");
        // Both listeners are set before load, so the load result and the playback start and finish
        // can be printed.
        ad.setAdfurikunNativeAdLoadListener(new AdfurikunMovieNativeAdLoadListener() {
            @Override public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String appId) { System.out.println("app: load finish " + appId + " " + info.getAdNetworkKey()); }
            @Override public void onNativeAdLoadError(AdfurikunMovieError error, String appId) { System.out.println("app: load error " + appId + " " + error); }
        });
        ad.setAdfurikunNativeAdVideoListener(new AdfurikunMovieNativeAdVideoListener() {
            @Override public void onNativeAdViewPlayStart(String appId) { System.out.println("app: play start " + appId); }
            @Override public void onNativeAdViewPlayFinish(String appId, boolean isVideo) { System.out.println("app: play finish " + appId); }
        });
        // After the wait, the ad view is attached to the content root before play, as a host
        // screen would do.
        ad.load();
        Recorder.waitAndIdle(100);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad.getNativeAdView());
        ad.play();
        // The longer wait after play gives the playback callbacks time to arrive before the final
        // view is described.
        Recorder.waitAndIdle(1100);
        System.out.println("app: view " + describe(ad.getNativeAdView()));
    }
}
