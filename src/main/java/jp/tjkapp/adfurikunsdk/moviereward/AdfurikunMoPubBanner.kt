/*
 * MoPub custom banner that wraps an AdfurikunBanner. checkAndInitializeSdk and load read the
 * "appid" extra; load then builds a 320x50 dp banner, attaches load and video listeners and starts
 * loading, and MoPub fetches the view through getAdView. The load listener plays the banner once
 * loaded and reports either onAdLoaded or NO_FILL to mLoadListener, while the video listener
 * forwards playback start as an impression and clicks to mInteractionListener. onInvalidate
 * removes the banner and drops appId and both cached listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View

import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBanner : BaseAd() {

    private val logTag = AdfurikunMoPubBanner::class.java.simpleName
    private var appId : String? = null
    private var banner : AdfurikunBanner? = null


    private var bannerLoadListener : AdfurikunBannerLoadListener? = null
    /**
     * Creates the listener on first use and caches it so repeated loads reuse one instance.
     */
    private fun getBannerLoadListener() : AdfurikunBannerLoadListener {
        return bannerLoadListener ?: object : AdfurikunBannerLoadListener {
            override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
                LogUtil.debug("adfurikun",logTag +
                                ": AdfurikunBannerLoadListener.onBannerLoadFinish appId=" + appId)
                // A null adInfo is treated the same as an empty fill.
                if (adInfo != null) {
                    // 自動再生
                    this@AdfurikunMoPubBanner.banner?.play()
                    if (this@AdfurikunMoPubBanner.banner?.bannerView != null) { // onBannerLoadFinishの中でremoveされない場合
                        mLoadListener?.onAdLoaded()
                    } else {
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)    
                    }
                } else {
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }

            // The error code is only logged; every load error maps to the same MoPub code.
            override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
                LogUtil.debug("adfurikun",logTag +
                                ": AdfurikunBannerLoadListener.onBannerLoadError appId=" +
                                appId +
                                ", errorCode=" +
                                error?.errorCode)
                // No Fillを返す
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }.also {
            bannerLoadListener = it
        }
    }

    // ad表示
    private var bannerVideoListener : AdfurikunBannerVideoListener? = null
    /**
     * Cached the same way as the load listener.
     */
    private fun getBannerVideoListener() : AdfurikunBannerVideoListener {
        return bannerVideoListener ?: object: AdfurikunBannerVideoListener {

            // Finish and failure are only logged; only start and click reach MoPub.
            override fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                LogUtil.debug("adfurikun",logTag +
                                ": AdfurikunBannerVideoListener.onBannerViewPlayFinish appId=" +
                                appId)
            }

            override fun onBannerViewPlayStart(appId: String?) {
                LogUtil.debug("adfurikun",logTag
                                + ": AdfurikunBannerVideoListener.onBannerViewPlayStart appId=" + appId)
                // インプレッション

                mInteractionListener?.onAdImpression()
            }

            override fun onBannerViewPlayFail(
                appId: String?,
                error: AdfurikunMovieError?
            ) {
                LogUtil.debug("adfurikun",logTag +
                    ": AdfurikunBannerVideoListener.onBannerViewPlayFail appId=" +
                    appId +
                    ", errorCode=" +
                    error?.errorCode)
            }

            override fun onBannerViewClicked(appId: String?) {
                LogUtil.debug("adfurikun",logTag +
                                ": AdfurikunBannerVideoListener.onBannerViewClicked appId=" +
                                appId)
                mInteractionListener?.onAdClicked()
            }

        }.also {
            bannerVideoListener = it
        }
    }

    /**
     * return ex.) "appID"
     */
    override fun getAdNetworkId() : String {
        // Empty string before appid has been read or after onInvalidate.
        return appId ?: ""
    }

    override fun getLifecycleListener() : LifecycleListener? {
        return null
    }


    /**
     * True only when the extras hold a non-blank "appid"; empty extras log and return false.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData) : Boolean {
        val serverExtras = adData.extras
        if (serverExtras.isEmpty()) {
            LogUtil.debug("adfurikun","$logTag: checkAndInitializeSdk No extras provided")
            return false
        }

        appId = serverExtras["appid"]

        return !appId.isNullOrBlank()
    }

    override fun load(context: Context, adData: AdData) {
        val serverExtras = adData.extras
        // Empty extras and a missing or blank appid both fail with ADAPTER_CONFIGURATION_ERROR
        // before any banner is created.
        if (serverExtras.isEmpty()) {
            LogUtil.debug("adfurikun","$logTag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        appId = serverExtras["appid"]

        if (null == appId || appId?.isBlank() == true) {
            LogUtil.debug("adfurikun","$logTag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // The fixed 320x50 dp size is converted to pixels for the device density.
        val bannerWidth = Util.convertDpToPx(context, 320)
        val bannerHeight = Util.convertDpToPx(context, 50)
        // A context that is not an Activity is passed as null.
        val banner = AdfurikunBanner(context as? Activity, appId, bannerWidth, bannerHeight) // AdfurikunBannerインスタンスを生成
        LogUtil.debug("adfurikun","$logTag: AdfurikunBanner init")
        banner.setAdfurikunBannerLoadListener(getBannerLoadListener()) // AdfurikunBannerLoaderListenerの設定

        banner.setAdfurikunBannerVideoListener(getBannerVideoListener()) // AdfurikunBannerVideoListenerの設定

        // Both listeners are attached before load so its callbacks reach this adapter.
        banner.load()
        // The field is set only after load starts, so getAdView returns null until then.
        this.banner = banner
    }

    override fun getAdView() : View? {
        return banner?.bannerView // Banner viewをadapaterに返す
    }

    /**
     * Clearing the cached listeners makes the next load create fresh ones.
     */
    override fun onInvalidate() {
        banner?.remove() // bannerのremove
        banner = null // bannerの参照をクリア
        appId = null
        bannerLoadListener = null
        bannerVideoListener = null // listenerの参照をクリア
    }
}
