// Adfurikun SDK 本体の代わり: 公開 API のリスナー (アプリや MoPub のカスタムイベントが実装する)。
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunBannerLoadListener {
    fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?)
    fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?)
}

interface AdfurikunBannerVideoListener {
    fun onBannerViewPlayStart(appId: String?)
    fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean)
    fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?)
    fun onBannerViewClicked(appId: String?)
}

interface AdfurikunRectangleLoadListener {
    fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String?)
    fun onRectangleLoadError(error: AdfurikunMovieError?, appId: String?)
}

interface AdfurikunRectangleVideoListener {
    fun onRectangleViewPlayStart(appId: String?)
    fun onRectangleViewPlayFinish(appId: String?, isVideoAd: Boolean)
    fun onRectangleViewPlayFail(appId: String?, error: AdfurikunMovieError?)
    fun onRectangleViewClicked(appId: String?)
}

interface AdfurikunInterListener {
    fun onPrepareSuccess(isManualMode: Boolean)
    fun onPrepareFailure(error: AdfurikunMovieError?)
    fun onStartShowing(data: InterData)
    fun onStartPlaying(data: InterData)
    fun onFinishedPlaying(data: InterData)
    fun onFailedPlaying(data: InterData)
    fun onAdClose(data: InterData)
    fun onClick(data: InterData)
}

interface AdfurikunMovieRewardListener {
    fun onPrepareSuccess(isManualMode: Boolean)
    fun onPrepareFailure(errorData: AdfurikunMovieError?)
    fun onStartPlaying(movieRewardData: MovieRewardData)
    fun onFinishedPlaying(movieRewardData: MovieRewardData)
    fun onFailedPlaying(movieRewardData: MovieRewardData)
    fun onAdClose(movieRewardData: MovieRewardData)
}

interface AdfurikunNativeAdLoadListener {
    fun onNativeAdLoadFinish(adfurikunNativeAdInfo: AdfurikunNativeAdInfo?, appId: String?)
    fun onNativeAdLoadError(adfurikunMovieError: AdfurikunMovieError?, appId: String?)
}

interface AdfurikunNativeAdVideoListener {
    fun onNativeAdViewPlayStart(appId: String?)
    fun onNativeAdViewPlayFinish(appId: String?, isVideo: Boolean)
    fun onNativeAdViewPlayFail(appId: String?, adfurikunMovieError: AdfurikunMovieError?)
    fun onNativeAdViewClicked(appId: String?)
}

interface AdfurikunMovieNativeAdLoadListener {
    fun onNativeAdLoadFinish(adInfo: AdfurikunMovieNativeAdInfo?, appId: String?)
    fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?)
}

interface AdfurikunMovieNativeAdVideoListener {
    fun onNativeAdViewPlayStart(appId: String?)
    fun onNativeAdViewPlayFinish(appId: String?, isVideo: Boolean)
}
