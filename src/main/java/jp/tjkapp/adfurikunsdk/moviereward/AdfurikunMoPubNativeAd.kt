/*
 * Adapts an Adfurikun native ad to MoPub's CustomEventNative flow. loadNativeAd checks "appid" in
 * serverExtras, turns the requested dp size from localExtras into pixels, creates an
 * AdfurikunNativeAd and wraps it in the inner MoPubNative, a StaticNativeAd whose init wires the
 * load and video listeners. On load finish the wrapper copies the title and description, starts
 * playback and hands itself to MoPub. Clicks and play starts become notifyAdClicked and
 * notifyAdImpressed. onInvalidate destroys the wrapper, which removes the Adfurikun ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.StaticNativeAd

class AdfurikunMoPubNativeAd: CustomEventNative() {

    private val tag: String = AdfurikunMoPubNativeAd::class.java.simpleName

    private var mopubNative: MoPubNative? = null

    companion object {
        /**
         * Keys read from localExtras as Int values in dp for the requested ad size.
         */
        const val CUSTOM_EVENT_KEY_WIDTH = "custom_event_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "custom_event_height"
    }

    /**
     * Fails with NATIVE_ADAPTER_CONFIGURATION_ERROR when serverExtras are empty or appid is blank,
     * before any ad is built.
     */
    override fun loadNativeAd(context: Context, customEventNativeListener: CustomEventNativeListener, localExtras: Map<String, Any>, serverExtras: Map<String, String>) {
        if (serverExtras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: loadNativeAd No serverExtras provided")
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR)
            return
        }
        val appId = if (serverExtras.containsKey("appid")) serverExtras["appid"] else null
        LogUtil.debug("adfurikun", "$tag: appId:${appId}")
        if (appId.isNullOrBlank()) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR)
            return
        }

        LogUtil.debug("adfurikun", "$tag: localExtras:${localExtras}")
        // A missing key gives 0; a value that is present but not an Int makes the cast throw.
        var width = Util.convertDpToPx(context, localExtras[CUSTOM_EVENT_KEY_WIDTH] as Int? ?: 0)
        var height = Util.convertDpToPx(context, localExtras[CUSTOM_EVENT_KEY_HEIGHT] as Int? ?: 0)
        // If either side is not positive, both fall back together, so width 300 with no height
        // gives 320x180 dp, not 300x180.
        if (width <= 0 || height <= 0) {
            width = Util.convertDpToPx(context, 320)
            height = Util.convertDpToPx(context, 180)
        }

        // ネイティブ広告のインスタンス作成＆設定
        val ad = AdfurikunNativeAd(context as? Activity, appId, width, height)

        // ネイティブ広告のロード
        mopubNative = MoPubNative(ad, customEventNativeListener)
        // Listeners are already attached in the MoPubNative init, so they are in place before this
        // load starts.
        mopubNative?.loadAd()
    }

    override fun onInvalidate() {
        mopubNative?.destroy()
        mopubNative = null
    }

    /**
     * Inner class so the listeners can log with the outer tag.
     */
    inner class MoPubNative(nativeAd: AdfurikunNativeAd?, mCustomEventNativeAdListener: CustomEventNativeListener): StaticNativeAd() {

        private var nativeAd: AdfurikunNativeAd? = nativeAd
        private var loadListener: AdfurikunNativeAdLoadListener? = null
        private var videoListener: AdfurikunNativeAdVideoListener? = null
        private var nativeInfo: AdfurikunNativeAdInfo? = null
        /**
         * Receives every load result and is passed the wrapper itself on success.
         */
        private val customEventListener = mCustomEventNativeAdListener

        init {
            if (nativeAd != null) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAd init")
                nativeAd.adfurikunNativeAdLoadListener = getLoadListener()
                nativeAd.adfurikunNativeAdVideoListener = getVideoListener()
            }
        }

        private fun getLoadListener(): AdfurikunNativeAdLoadListener {
            if (loadListener == null) {
                loadListener = object : AdfurikunNativeAdLoadListener {
                    // ネイティブ広告ロード失敗
                    override fun onNativeAdLoadError(adfurikunMovieError: AdfurikunMovieError?, appId: String?) {
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=${appId}, errorCode~${adfurikunMovieError?.errorCode}")
                        // Every load error maps to NETWORK_NO_FILL; the Adfurikun error code is
                        // only logged.
                        customEventListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                    }
                    // ネイティブ広告ロード完了
                    override fun onNativeAdLoadFinish(adfurikunNativeAdInfo: AdfurikunNativeAdInfo?, appId: String?) {
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=${appId}")
                        if (adfurikunNativeAdInfo != null) {
                            nativeInfo = adfurikunNativeAdInfo

                            setTitle(adfurikunNativeAdInfo.title)
                            setText(adfurikunNativeAdInfo.description)

                            // Playback starts before MoPub is told that the ad has loaded.
                            nativeAd?.play()

                            customEventListener.onNativeAdLoaded(this@MoPubNative)
                        } else {
                            // A finished load with no info is treated as no fill.
                            customEventListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                        }
                    }
                }
            }
            return loadListener!!
        }

        private fun getVideoListener(): AdfurikunNativeAdVideoListener {
            if (videoListener == null) {
                videoListener = object: AdfurikunNativeAdVideoListener {
                    // ネイティブ広告タップ
                    override fun onNativeAdViewClicked(appId: String?) {
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=${appId}")
                        notifyAdClicked()
                    }
                    // ネイティブ広告動画再生失敗
                    override fun onNativeAdViewPlayFail(appId: String?, adfurikunMovieError: AdfurikunMovieError?) {
                        // Play failure and finish are only logged; no MoPub notification follows.
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=${appId}, errorCode=${adfurikunMovieError?.errorCode}")
                    }
                    // ネイティブ広告動画再生完了
                    override fun onNativeAdViewPlayFinish(appId: String?, isVideo: Boolean) {
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=${appId}")
                    }
                    // ネイティブ広告動画再生開始
                    override fun onNativeAdViewPlayStart(appId: String?) {
                        LogUtil.debug("adfurikun", "$tag: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=${appId}")
                        // The impression is counted when video playback starts.
                        notifyAdImpressed()
                    }
                }
            }
            return videoListener!!
        }

        /**
         * After this, getNativeView returns null and loadAd does nothing.
         */
        override fun destroy() {
            nativeAd?.remove()
            nativeAd = null
        }

        /**
         * Callers get the Adfurikun view here; the StaticNativeAd fields hold only the title and
         * text.
         */
        fun getNativeView(): View? {
            return nativeAd?.nativeAdView
        }

        fun isVideo(): Boolean {
            // True only when nativeInfo is an AdfurikunMovieNativeAdInfo whose adNetworkKey starts
            // with "6"; null info, another info type or a null key give false.
            return (nativeInfo as? AdfurikunMovieNativeAdInfo)?.adNetworkKey?.startsWith("6") == true
        }

        fun loadAd() {
            nativeAd?.load()
        }

        /**
         * clear and prepare do nothing, so clicks and impressions reach MoPub only through the
         * video listener.
         */
        override fun clear(view: View) {
        }

        override fun prepare(view: View) {
        }
    }
}
