// Adfurikun SDK 本体の代わり: 動画リワード・インタースティシャルのワーカーの土台。
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

abstract class AdNetworkWorker : AdNetworkWorkerCommon() {

    abstract val adNetworkKey: String
    abstract val adNetworkName: String
    open val isProvideTestMode: Boolean
        get() = false
    abstract val isEnable: Boolean

    /** canShow() を待つ時間 (秒) */
    var mRetryInterval = 30
    var mRetryLoad = 0

    val params: Bundle?
        get() = getOptions()

    val logTag: String
        get() = "$adNetworkName($adNetworkKey)"

    val isOpenThisNetwork: Boolean
        get() = isPlaying()

    fun logPrefix(): String = logTag

    fun isInterstitial(): Boolean = mAdType == AdType.Interstitial
    fun isReward(): Boolean = mAdType == AdType.Reward

    fun getAdNetworkInfo(): String = "$adNetworkKey:$adNetworkName"

    fun openThisNetwork(open: Boolean) = setPlaying(open)
    fun closeThisNetwork() = setPlaying(false)
    fun endPlaying() = setPlaying(false)

    fun notifyPrepareSuccess() = notifyLoadSuccess(null)
    fun notifyLoadError(error: AdNetworkError) = notifyLoadFail(error)
    fun failedLoad(error: AdNetworkError) = notifyLoadFail(error)

    fun notifyStartPlaying() = notifyStart()
    fun notifyFinishPlaying() = notifyFinish()
    fun notifyFailedPlaying() = notifyMovieFailed(null)
    fun failedPlay(errorCode: Int, message: String) =
        notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE, errorCode, message))

    fun notifyAdClose() = notifyClosed()
    fun notifyClose() = notifyClosed()
    fun notifyDidFinishOrClose() = endPlaying()

}
