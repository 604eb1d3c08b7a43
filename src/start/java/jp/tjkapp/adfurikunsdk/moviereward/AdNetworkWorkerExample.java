/*
 * Runs each network case through the same run helper. The helper prints the network name, enable
 * state and parameter check, then calls init and preload, waits, and plays only if prepared. The
 * last case serves images from a local HttpServer made by Recorder.pngServer and follows the
 * Activity the worker launches. It lets that Activity's countdown run before tapping close, and
 * stops the server in finally whatever happens.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Adfurikun の動画ワーカーの例: ホスト SDK の代わりにワーカーを作り、リスナーを登録して init・preload・play し、届いた通知を表示する
@RunWith(RobolectricTestRunner.class)
public class AdNetworkWorkerExample {
    private Activity activity;

    /**
     * Prints every listener callback with the case name, so output from cases that run one after
     * another can be told apart.
     */
    static class Printer implements AdNetworkWorkerCommon.Listener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override public void onPrepareSuccess(AdNetworkWorkerCommon w, AdfurikunNativeAdInfo info) { System.out.println(name + ": prepare success"); }
        @Override public void onLoadFail(AdNetworkWorkerCommon w, AdNetworkError error) { System.out.println(name + ": load fail " + error); }
        @Override public void onStartPlaying(AdNetworkWorkerCommon w) { System.out.println(name + ": start playing"); }
        @Override public void onFinishPlaying(AdNetworkWorkerCommon w) { System.out.println(name + ": finish playing (reward)"); }
        @Override public void onFailedPlaying(AdNetworkWorkerCommon w, AdfurikunMovieError error) { System.out.println(name + ": failed playing " + error); }
        @Override public void onAdClose(AdNetworkWorkerCommon w) { System.out.println(name + ": close"); }
        @Override public void onClick(AdNetworkWorkerCommon w) { System.out.println(name + ": click"); }
    }

    /** ホストの流れ: 使えるか、パラメタは正しいか、init、preload、準備できたら play */
    private void run(String name, AdNetworkWorker worker, Bundle options, AdNetworkWorkerCommon.AdType type, long loadMillis)
            throws InterruptedException {
        System.out.println("== " + name + " (" + worker.getAdNetworkName() + ", enable=" + worker.isEnable()
                + ", params ok=" + worker.isCheckParams(options) + ")");
        // init must come before preload and play. It gets a fresh Printer, so callbacks are tagged
        // with this case's name.
        worker.init(activity, options, type, new Printer(name));
        worker.preload();
        // Passes loadMillis to Recorder.waitAndIdle before isPrepared is checked. The cases below
        // use values from 100 to 3100.
        Recorder.waitAndIdle(loadMillis);
        // A worker that is not prepared is never played, so a failed load prints only its load
        // callbacks.
        if (worker.isPrepared()) worker.play();
    }

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with the activity before any worker is built.
        AdfurikunSdk.init(activity);

        Bundle nend = Recorder.params("api_key", "a6b65f88470563d50234bd11d74b713b8d8f7118", "adspot_id", "802555");
        run("nend reward", new AdNetworkWorker_Nend("6001"), nend, AdNetworkWorkerCommon.AdType.Reward, 100);
        // Reuses the same parameter Bundle as the case above; only the AdType passed to init
        // differs.
        run("nend interstitial", new AdNetworkWorker_Nend("6001"), nend, AdNetworkWorkerCommon.AdType.Interstitial, 100);
        run("maio", new AdNetworkWorker_Maio("6012"), Recorder.params("media_id", "m5e5e3d1b6b1d8f1ff2c8d63e9b3e07a6", "spot_id", "z1"),
                AdNetworkWorkerCommon.AdType.Reward, 3100);
        run("MoPub", new AdNetworkWorker_6020(), Recorder.params("ad_unit_id", "920b6145fb1546cf8b5cf2ac34638bb7"),
                AdNetworkWorkerCommon.AdType.Reward, 3000);

        HttpServer server = Recorder.pngServer();
        try {
            Bundle own = Recorder.ownAdParams(server, "close_sec", "3", "lp_url", "https://lp.example/");
            run("own ads", new AdNetworkWorker_9998(), own, AdNetworkWorkerCommon.AdType.Reward, 500);
            // Robolectric records the Activity the worker started on play instead of launching it,
            // and this reads that record.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("own ads: started " + intent.getComponent().getShortClassName());
            // Builds that Activity from the recorded Intent so its countdown text and close button
            // can be reached.
            AdfurikunRewardAd ad = Robolectric.buildActivity(AdfurikunRewardAd.class, intent).setup().get();
            // Three one-second idles match the close_sec value of 3 given above, after which the
            // close button is expected.
            for (int s = 3; s > 0; s--) {
                System.out.println("own ads: countdown " + ((android.widget.TextView) ad.findViewById(R.id.tv_countdown)).getText());
                Recorder.idle(1000);
            }
            System.out.println("own ads: close button shown, tapping it");
            ad.findViewById(R.id.fl_close_button).performClick();
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}
