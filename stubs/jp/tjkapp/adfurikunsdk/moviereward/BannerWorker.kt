// Adfurikun SDK 本体の代わり: バナー (320x50) とレクタングル (300x250) のワーカーの土台。
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

abstract class BannerWorker : AdNetworkWorkerCommon() {

    abstract fun getAdNetworkKey(): String
    abstract fun getAdNetworkName(): String
    open fun isProvideTestMode(): Boolean = false
    abstract fun isEnable(): Boolean
    abstract fun getNativeAdView(): View?

    private var retryCount = 0

    fun logPrefix(): String = "${getAdNetworkName()}(${getAdNetworkKey()})"
    fun getLogPrefix(): String = logPrefix()

    fun isBanner(): Boolean = mAdType == AdType.Banner
    fun isRectangle(): Boolean = mAdType == AdType.Rectangle

    fun setIsPlaying(playing: Boolean) = setPlaying(playing)

    fun getRetryCount(): Int = retryCount
    fun setRetryCount(count: Int) {
        retryCount = count
    }

    /** SDK の初期化を待つ時間 (秒) */
    fun getTimeoutSec(): Int = 30

    fun notifyLoadError(adNetworkKey: String, errorCode: Int, errorMessage: String?) =
        notifyLoadFail(AdNetworkError(adNetworkKey, errorCode, errorMessage))

    fun sendLoadError(adNetworkKey: String, errorCode: Int, errorMessage: String?) =
        sendLoadFail(adNetworkKey, errorCode, errorMessage)

    open fun pause() {}
    open fun resume() {}

    companion object {
        const val TAG = "adfurikun"
    }
}
