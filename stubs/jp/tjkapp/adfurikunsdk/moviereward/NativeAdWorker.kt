// Adfurikun SDK 本体の代わり: ネイティブ広告 (動画ネイティブ・静止画) のワーカーの土台。
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

abstract class NativeAdWorker : AdNetworkWorkerCommon() {

    abstract val adNetworkKey: String
    abstract val adNetworkName: String
    open val isProvideTestMode: Boolean
        get() = false
    abstract fun isEnable(): Boolean
    abstract fun getNativeAdView(): View?
    abstract fun changeAdSize(width: Int, height: Int)
    open fun setup(width: Int, height: Int) {}

    /** SDK の初期化を待つ: 3 秒毎の回数と合計の秒数 */
    var mRetryCount = 0
    var mRetryTotalSeconds = 30

    /** 広告枠 ID (ホストが入れる) */
    var appId: String? = null
    private var replay = false
    private var packageName: String? = null
    private var videoListener: AdfurikunMovieNativeAdVideoListener? = null

    val arguments: Bundle?
        get() = getOptions()

    fun logTag(): String = "$adNetworkName($adNetworkKey)"
    fun logPrefix(): String = logTag()
    fun currentActivity() = getActivity()
    fun adNetworkOptions() = getOptions()

    fun isMovieNative(): Boolean = mAdType == AdType.MovieNative

    fun isReplay(): Boolean = replay
    fun setReplay(replay: Boolean) {
        this.replay = replay
    }

    fun setPackageName(name: String?) {
        packageName = name
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        videoListener = listener
    }

    fun notifyMovieStart() {
        setPlaying(true)
        notifyStart()
        videoListener?.onNativeAdViewPlayStart(appId)
    }

    fun notifyMovieFinish(isVideo: Boolean) {
        notifyFinish()
        videoListener?.onNativeAdViewPlayFinish(appId, isVideo)
    }
}
