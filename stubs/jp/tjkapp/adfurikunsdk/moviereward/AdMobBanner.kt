// Adfurikun SDK 本体の代わり: AdMob のレクタングル (新しい Google Mobile Ads 用 AdMobHighBanner、古い用 AdMobLowerBanner)、
// AdMob の各ヘルパーのリスナー、Five のカスタムイベントアダプター DfpFiveCustomEventAdapter。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

interface AdMobHighBannerListener {
    fun onLoadSuccess()
    fun onLoadFail(errorCode: Int, message: String)
    fun onClick()
}

interface AdMobLowerBannerListener {
    fun onLoadSuccess()
    fun onLoadFail(errorCode: Int)
    fun onClick()
}

interface AdMobHighFullScreenListener {
    fun onPrepareSuccess()
    fun onPrepareFailure(errorCode: Int, message: String)
    fun onStartPlaying()
    fun onFinishPlaying()
    fun onFailedPlaying(errorCode: Int, message: String)
    fun onAdClose()
}

interface AdMobLowerFullScreenListener {
    fun onPrepareSuccess()
    fun onPrepareFailure(errorCode: Int)
    fun onStartPlaying()
    fun onFinishPlaying()
    fun onAdClose()
    fun onAdClicked()
}

interface AdMobHighNativeAdListener {
    fun onLoadSuccess(nativeAd: NativeAd, isVideo: Boolean)
    fun onLoadFail(errorCode: Int)
    fun onAdImpression()
    fun onClick()
    fun onVideoStart()
    fun onVideoFinish()
}

/** AdView を 300x250 (または 320x50) で読み込む。adapter と extras は Five のカスタムイベントへ渡す分 */
abstract class AdMobBannerBase {
    private var adView: AdView? = null
    private var loaded = false

    protected abstract fun onLoaded()
    protected abstract fun onFailed(error: LoadAdError)
    protected abstract fun onClicked()

    fun load(activity: Activity?, adUnitId: String?, isRectangle: Boolean, isChildDirected: Boolean, adapter: Class<*>, extras: Bundle?) {
        if (activity == null || adUnitId.isNullOrBlank()) return
        LogUtil.detail("adfurikun", "AdMob banner: childDirected=$isChildDirected ${adapter.simpleName} $extras")
        loaded = false
        adView = AdView(activity).apply {
            setAdSize(if (isRectangle) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER)
            setAdUnitId(adUnitId)
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    loaded = true
                    onLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) = onFailed(error)
                override fun onAdClicked() = onClicked()
            }
            loadAd(AdRequest.Builder().build())
        }
    }

    fun isPrepared(): Boolean = loaded
    fun getBannerView(): View? = adView
    fun pause() {}
    fun resume() {}

    fun destroy() {
        adView = null
        loaded = false
    }
}

class AdMobHighBanner : AdMobBannerBase() {
    private var listener: AdMobHighBannerListener? = null
    fun setListener(listener: AdMobHighBannerListener?) { this.listener = listener }
    override fun onLoaded() { listener?.onLoadSuccess() }
    override fun onFailed(error: LoadAdError) { listener?.onLoadFail(error.code, error.message) }
    override fun onClicked() { listener?.onClick() }
}

class AdMobLowerBanner : AdMobBannerBase() {
    private var listener: AdMobLowerBannerListener? = null
    fun setListener(listener: AdMobLowerBannerListener?) { this.listener = listener }
    override fun onLoaded() { listener?.onLoadSuccess() }
    override fun onFailed(error: LoadAdError) { listener?.onLoadFail(error.code) }
    override fun onClicked() { listener?.onClick() }
}

/** Google Mobile Ads から Five を呼ぶカスタムイベント */
class DfpFiveCustomEventAdapter {
    companion object {
        /** 非パーソナライズ広告の指定 (値のあるキー) があれば true */
        @JvmStatic fun isContainsValue(bundle: Bundle): Boolean = bundle.keySet().any { bundle.get(it) != null }
    }
}
