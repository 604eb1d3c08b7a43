/*
 * Stands in for the host as the worker listener and gives the ad-worker tests shared helpers. Each
 * callback appends a fixed tag to events, so a test can compare the exact order of calls, and the
 * prepare and load-fail callbacks also keep their last argument. The static helpers drive
 * Robolectric's main looper by hand. waitFor and waitAndIdle mix real sleeps with looper time, so
 * work posted from other threads gets run. pngServer and ownAdParams build the image URLs that
 * own-ad parameters point at.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** ホストの代わりにワーカーの通知を記録する */
class Recorder implements AdNetworkWorkerCommon.Listener {
    /**
     * One tag per callback, in call order; nothing clears it, so one Recorder should serve one
     * scenario.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Overwritten on each prepare, so it holds only the latest ad info.
     */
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

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * window; delayed posts never run without this.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes key, value pairs: params("a", "1", "b", "2") stores two strings. With an odd count,
     * reading keyValues[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    static Bundle params(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return b;
    }

    /** 別スレッドの仕事 (画像のダウンロード、MoPub の初期化) を待ちながらメインルーパーを進める: done になるか 5 秒まで */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms sleep plus 50 ms looper time. If done never turns true it
        // returns quietly, so the caller must assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    /** 本当の時間 millis を待ちながら 100ms ずつメインルーパーを進める (例が読み込みを待つ) */
    static void waitAndIdle(long millis) throws InterruptedException {
        // Rounds up to whole 100 ms steps: 250 runs t = 0, 100, 200, so three rounds and 300 ms.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            idle(100);
        }
    }

    /** 1x1 の PNG */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** この機械で PNG を返すサーバー (自社広告の画像) */
    static HttpServer pngServer() throws IOException {
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort();
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same bytes, with the exact length sent up front.
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** 自社広告 (9998) のパラメタ: keyValues と、server の 2 枚の画像 (この国のリスト) */
    static Bundle ownAdParams(HttpServer server, String... keyValues) {
        Bundle b = params(keyValues);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The list is keyed by the current country code, so it matches whatever that call returns
        // while the test runs.
        b.putStringArrayList(Util.INSTANCE.getCurrentCountryCode(), new ArrayList<>(Arrays.asList(base + "/a.png", base + "/b.png")));
        return b;
    }
}
