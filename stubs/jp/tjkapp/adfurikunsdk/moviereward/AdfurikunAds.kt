// Adfurikun SDK 本体の代わり: 公開 API の広告クラス (バナー・レクタングル・インタースティシャル・リワード・ネイティブ)。
// どれも AdfurikunMediator でワーカーを動かし、ワーカーからの通知を各自のリスナーへ渡す。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

abstract class AdfurikunAdBase(activity: Activity?, protected val appId: String?, adType: AdNetworkWorkerCommon.AdType) :
    AdNetworkWorkerCommon.Listener {

    protected val mediator = AdfurikunMediator(activity, appId, adType).also { it.listener = this }

    protected fun noAdError(error: AdNetworkError?) =
        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD, error?.errorCode ?: 0, error?.errorMessage)

    fun load() {
        if (!mediator.load()) onLoadFail(null)
    }

    fun play() = mediator.play()

    abstract fun onLoadFail(error: AdNetworkError?)

    override fun onLoadFail(worker: AdNetworkWorkerCommon, error: AdNetworkError) = onLoadFail(error)
}

class AdfurikunBanner(activity: Activity?, appId: String?, width: Int, height: Int) :
    AdfurikunAdBase(activity, appId, AdNetworkWorkerCommon.AdType.Banner) {
    private var loadListener: AdfurikunBannerLoadListener? = null
    private var videoListener: AdfurikunBannerVideoListener? = null

    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) { loadListener = listener }
    fun setAdfurikunBannerVideoListener(listener: AdfurikunBannerVideoListener?) { videoListener = listener }

    val bannerView: View?
        get() = mediator.getView()

    fun remove() = mediator.destroy()

    override fun onLoadFail(error: AdNetworkError?) { loadListener?.onBannerLoadError(noAdError(error), appId) }
    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) {
        loadListener?.onBannerLoadFinish(adInfo as? AdfurikunBannerAdInfo, appId)
    }
    override fun onImpression(worker: AdNetworkWorkerCommon) { videoListener?.onBannerViewPlayStart(appId) }
    override fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) { videoListener?.onBannerViewPlayFail(appId, error) }
    override fun onClick(worker: AdNetworkWorkerCommon) { videoListener?.onBannerViewClicked(appId) }
}

class AdfurikunRectangle(activity: Activity?, appId: String?, width: Int, height: Int) :
    AdfurikunAdBase(activity, appId, AdNetworkWorkerCommon.AdType.Rectangle) {
    private var loadListener: AdfurikunRectangleLoadListener? = null
    private var videoListener: AdfurikunRectangleVideoListener? = null

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener?) { loadListener = listener }
    fun setAdfurikunRectangleVideoListener(listener: AdfurikunRectangleVideoListener?) { videoListener = listener }

    val rectangleView: View?
        get() = mediator.getView()

    fun onDestroy() = mediator.destroy()

    override fun onLoadFail(error: AdNetworkError?) { loadListener?.onRectangleLoadError(noAdError(error), appId) }
    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) {
        loadListener?.onRectangleLoadFinish(adInfo as? AdfurikunRectangleAdInfo, appId)
    }
    override fun onImpression(worker: AdNetworkWorkerCommon) { videoListener?.onRectangleViewPlayStart(appId) }
    override fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) { videoListener?.onRectangleViewPlayFail(appId, error) }
    override fun onClick(worker: AdNetworkWorkerCommon) { videoListener?.onRectangleViewClicked(appId) }
}

class AdfurikunInter(appId: String, activity: Activity?) :
    AdfurikunAdBase(activity, appId, AdNetworkWorkerCommon.AdType.Interstitial) {
    var adfurikunInterListener: AdfurikunInterListener? = null
    private val data = InterData(appId)

    val isPrepared: Boolean
        get() = mediator.isPrepared()

    fun onResume() {}
    fun onDestroy() = mediator.destroy()

    override fun onLoadFail(error: AdNetworkError?) { adfurikunInterListener?.onPrepareFailure(noAdError(error)) }
    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) { adfurikunInterListener?.onPrepareSuccess(false) }
    override fun onStartPlaying(worker: AdNetworkWorkerCommon) {
        adfurikunInterListener?.onStartShowing(data)
        adfurikunInterListener?.onStartPlaying(data)
    }
    override fun onFinishPlaying(worker: AdNetworkWorkerCommon) { adfurikunInterListener?.onFinishedPlaying(data) }
    override fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) { adfurikunInterListener?.onFailedPlaying(data) }
    override fun onAdClose(worker: AdNetworkWorkerCommon) { adfurikunInterListener?.onAdClose(data) }
    override fun onClick(worker: AdNetworkWorkerCommon) { adfurikunInterListener?.onClick(data) }
}

class AdfurikunMovieReward(appId: String, activity: Activity?) :
    AdfurikunAdBase(activity, appId, AdNetworkWorkerCommon.AdType.Reward) {
    private var listener: AdfurikunMovieRewardListener? = null
    private val data = MovieRewardData(appId)

    fun setAdfurikunMovieRewardListener(listener: AdfurikunMovieRewardListener?) { this.listener = listener }
    fun isPrepared(): Boolean = mediator.isPrepared()
    fun onResume() {}
    fun onDestroy() = mediator.destroy()

    override fun onLoadFail(error: AdNetworkError?) { listener?.onPrepareFailure(noAdError(error)) }
    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) { listener?.onPrepareSuccess(false) }
    override fun onStartPlaying(worker: AdNetworkWorkerCommon) { listener?.onStartPlaying(data) }
    override fun onFinishPlaying(worker: AdNetworkWorkerCommon) { listener?.onFinishedPlaying(data) }
    override fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) { listener?.onFailedPlaying(data) }
    override fun onAdClose(worker: AdNetworkWorkerCommon) { listener?.onAdClose(data) }
}

class AdfurikunNativeAd(activity: Activity?, appId: String, private val width: Int, private val height: Int) :
    AdfurikunAdBase(activity, appId, AdNetworkWorkerCommon.AdType.Native) {
    var adfurikunNativeAdLoadListener: AdfurikunNativeAdLoadListener? = null
    var adfurikunNativeAdVideoListener: AdfurikunNativeAdVideoListener? = null
    private var adInfo: AdfurikunNativeAdInfo? = null

    /** Five のビューは広告情報 (FiveParts) の中 */
    val nativeAdView: View?
        get() = adInfo?.parts?.fiveAdNative ?: mediator.getView()

    fun remove() = mediator.destroy()

    override fun onLoadFail(error: AdNetworkError?) { adfurikunNativeAdLoadListener?.onNativeAdLoadError(noAdError(error), appId) }
    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) {
        (worker as? NativeAdWorker)?.setup(width, height)
        this.adInfo = adInfo
        adfurikunNativeAdLoadListener?.onNativeAdLoadFinish(adInfo, appId)
    }
    override fun onStartPlaying(worker: AdNetworkWorkerCommon) { adfurikunNativeAdVideoListener?.onNativeAdViewPlayStart(appId) }
    override fun onFinishPlaying(worker: AdNetworkWorkerCommon) { adfurikunNativeAdVideoListener?.onNativeAdViewPlayFinish(appId, true) }
    override fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) { adfurikunNativeAdVideoListener?.onNativeAdViewPlayFail(appId, error) }
    override fun onClick(worker: AdNetworkWorkerCommon) { adfurikunNativeAdVideoListener?.onNativeAdViewClicked(appId) }
}
