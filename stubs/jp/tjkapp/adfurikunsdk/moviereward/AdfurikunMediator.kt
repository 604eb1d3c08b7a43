// Adfurikun SDK 本体の代わり: 広告枠 (appId) に設定された広告ネットワークのワーカーを作って動かす。
// 設定は本来サーバーが配る: ここではアプリ (ホスト) が AdfurikunSdk.setAdNetworkSetting で入れる。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

class AdfurikunMediator(private val activity: Activity?, val appId: String?, private val adType: AdNetworkWorkerCommon.AdType) {

    class Setting(val adNetworkKey: String, val options: Bundle)

    var listener: AdNetworkWorkerCommon.Listener? = null
    var worker: AdNetworkWorkerCommon? = null
        private set
    private var trackingIdInfo: Map<String, String>? = null

    fun setTrackingIdInfo(info: Map<String, String>?) {
        trackingIdInfo = info
    }

    private fun createWorker(key: String): AdNetworkWorkerCommon? = when (adType) {
        AdNetworkWorkerCommon.AdType.Reward, AdNetworkWorkerCommon.AdType.Interstitial -> when (key) {
            "6020" -> AdNetworkWorker_6020()
            "9998" -> AdNetworkWorker_9998()
            else -> null
        }
        AdNetworkWorkerCommon.AdType.Banner -> when (key) {
            "6002" -> BannerWorker_6002()
            "6006" -> BannerWorker_6006()
            "6020" -> BannerWorker_6020()
            else -> null
        }
        AdNetworkWorkerCommon.AdType.Rectangle -> when (key) {
            "6002" -> BannerWorker_6002()
            "6020" -> RectangleWorker_6020()
            else -> null
        }
        AdNetworkWorkerCommon.AdType.Native, AdNetworkWorkerCommon.AdType.MovieNative -> when (key) {
            "6018" -> NativeAdWorker_6018().also { it.appId = appId }
            "6020" -> NativeAdWorker_6020().also { it.appId = appId }
            else -> null
        }
    }

    /** 読み込みを始める: 設定が無い・ワーカーが作れない時は false */
    fun load(): Boolean {
        val w = worker ?: AdfurikunSdk.getAdNetworkSetting(appId)?.let { setting ->
            createWorker(setting.adNetworkKey)?.also {
                if (trackingIdInfo != null) LogUtil.detail("adfurikun", "$appId: tracking $trackingIdInfo")
                it.init(activity, setting.options, adType, listener)
                worker = it
            }
        } ?: return false
        w.preload()
        return true
    }

    fun isPrepared(): Boolean = worker?.isPrepared() == true

    fun play() {
        worker?.play()
    }

    fun getView(): View? = worker?.adView()

    fun pause() {
        (worker as? BannerWorker)?.pause()
        (worker as? RectangleWorker)?.pause()
    }

    fun resume() {
        (worker as? BannerWorker)?.resume()
        (worker as? RectangleWorker)?.resume()
    }

    fun destroy() {
        worker?.destroy()
        worker = null
    }
}
