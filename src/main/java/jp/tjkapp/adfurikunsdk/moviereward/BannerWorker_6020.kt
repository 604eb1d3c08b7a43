/*
 * Wraps a MoPub banner view as a banner worker. initWorker reads the ad unit id from the options
 * and starts the MoPub SDK if it is not already running. preload builds a fresh 50-dp-high view
 * with autorefresh off and starts a load, and the shared listener decides whether the loaded view
 * becomes the held banner. bannerView is set only from that success callback, so isPrepared, play
 * and getNativeAdView all wait on a finished load. preload needs initWorker to have stored a
 * non-blank adUnitId first, or it returns without loading.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class BannerWorker_6020 : BannerWorker() {

    companion object {
        /**
         * Bundle key for the ad unit id, read by both initWorker and isCheckParams.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * Assigned only when a load succeeds for the current adUnitId, and destroyed and cleared at
     * the start of each preload.
     */
    private var bannerView: MoPubView? = null
    /**
     * Built lazily by getBannerAdListener and reused for every view that preload creates.
     */
    private var bannerAdListener: MoPubView.BannerAdListener? = null
    private var adUnitId: String? = null

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    /*
     * 初期化
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getActivity()
        if (activity != null) {
            adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
            // A missing or blank id stops init here, leaving adUnitId unusable, so every later
            // preload returns early.
            if (adUnitId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. $KEY_AD_UNIT_ID is empty")
                return
            }

            // The SDK is started only when it reports itself uninitialized, so a second initWorker
            // call does not start it again; the completion listener only logs.
            if (!MoPub.isSdkInitialized()) {
                MoPub.initializeSdk(
                    activity,
                    SdkConfiguration.Builder(adUnitId ?: "").build(),
                    object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug(
                                "adfurikun",
                                "${getLogPrefix()}: SdkInitializationListener.onInitializationFinished"
                            )
                        }
                    })
            }

            // Stores a fixed SDK version string on the worker, used here for the log line.
            mSdkVersion = "5.16.4"
            LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:$mSdkVersion")
        }
    }

    /*
     * パラメータ項目の検証
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return try {
            // Any exception while reading the bundle counts as invalid params instead of
            // propagating.
            options != null && isAdNetworkParamsValid(options.getString(KEY_AD_UNIT_ID))
        } catch (e: Exception) {
            false
        }
    }

    /*
     * SDKが有効無効の判断
     */
    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    /*
     * 広告の準備完了判定
     */
    override fun isPrepared(): Boolean {
        // True only once onBannerLoaded has adopted a view; the apply block just logs the value
        // and returns it unchanged.
        return (bannerView != null).apply {
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $this")
        }
    }

    /*
     * 広告の配信
     */
    override fun play() {
        if (bannerView != null) {
            // A repeated play while already playing does nothing, so the viewable checker is not
            // created twice.
            if (isPlaying()) {
                // nop
            } else {
                setIsPlaying(true)
                createViewableChecker()
            }
        } else {
            // Without an adopted view, play reports a playback failure instead.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /**
     * 広告読み込み
     */
    override fun preload() {
        if (adUnitId.isNullOrBlank()) {
            return
        }
        val activity = getActivity() ?: return
        // The old view is released first, so isPrepared stays false until the new load succeeds.
        bannerView?.destroy()
        bannerView = null
        // bannerViewは読み込み完了時に設定される
        val view = MoPubView(activity).apply {
            setAdUnitId(this@BannerWorker_6020.adUnitId ?: "")
            adSize = MoPubView.MoPubAdSize.HEIGHT_50
            bannerAdListener = this@BannerWorker_6020.getBannerAdListener()
            // Autorefresh is off, so the view loads only when preload calls loadAd.
            setAutorefreshEnabled(false)
        }
        view.loadAd()
    }

    private fun getBannerAdListener(): MoPubView.BannerAdListener? {
        var listener = bannerAdListener
        if (listener == null) {
            listener = object : MoPubView.BannerAdListener {
                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.getAdUnitId()}"
                    )
                    notifyClick()
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.getAdUnitId()}"
                    )
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.getAdUnitId()}"
                    )
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: BannerAdListener.onBannerFailed adUnitId=${banner?.getAdUnitId()}, errorCode=${errorCode?.name}"
                    )
                    // A null error code is reported as code 0 with a null name, both to the
                    // load-error report and to the fail notification.
                    sendLoadError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    notifyLoadFail(
                        AdNetworkError(
                            getAdNetworkKey(),
                            errorCode?.ordinal ?: 0,
                            errorCode?.name
                        )
                    )
                    // Since preload clears bannerView before loading, a failing fresh view differs
                    // from it and is destroyed here.
                    if (banner != bannerView) banner?.destroy()
                }

                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.getAdUnitId()}"
                    )
                    // Only a view whose ad unit id equals the current adUnitId is adopted and
                    // announced; any other loaded view is destroyed instead.
                    if (!adUnitId.isNullOrBlank() && adUnitId == banner.getAdUnitId()) {
                        bannerView = banner
                        val adInfo = AdfurikunBannerAdInfo(
                            this@BannerWorker_6020,
                            getAdNetworkKey(),
                            banner.getAdUnitId()
                        )
                        adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        notifyLoadSuccess(adInfo)
                    } else {
                        banner.destroy()
                    }
                }
            }
            bannerAdListener = listener
        }
        return listener
    }

    override fun destroy() {
        // Releases the held MoPub view before the base destroy runs.
        bannerView?.destroy()
        super.destroy()
    }

    /*
     * テストモード関連(若干非対応)
     */
    override fun isProvideTestMode(): Boolean {
        // Test mode is not offered for this network.
        return false
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }
}
