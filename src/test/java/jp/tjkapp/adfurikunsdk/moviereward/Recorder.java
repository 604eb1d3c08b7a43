package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ホストの代わりにワーカーの通知を記録する */
class Recorder implements AdNetworkWorkerCommon.Listener {
    final List<String> events = new ArrayList<>();
    AdfurikunNativeAdInfo adInfo;
    AdNetworkError error;

    @Override public void onPrepareSuccess(AdNetworkWorkerCommon worker, AdfurikunNativeAdInfo adInfo) {
        this.adInfo = adInfo;
        events.add("prepare");
    }

    @Override public void onLoadFail(AdNetworkWorkerCommon worker, AdNetworkError error) {
        this.error = error;
        events.add("loadFail");
    }

    @Override public void onStartPlaying(AdNetworkWorkerCommon worker) {
        events.add("start");
    }

    @Override public void onFinishPlaying(AdNetworkWorkerCommon worker) {
        events.add("finish");
    }

    @Override public void onFailedPlaying(AdNetworkWorkerCommon worker, AdfurikunMovieError error) {
        events.add("failedPlay");
    }

    @Override public void onAdClose(AdNetworkWorkerCommon worker) {
        events.add("close");
    }

    @Override public void onClick(AdNetworkWorkerCommon worker) {
        events.add("click");
    }

    @Override public void onImpression(AdNetworkWorkerCommon worker) {
        events.add("impression");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Bundle params(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return b;
    }
}
