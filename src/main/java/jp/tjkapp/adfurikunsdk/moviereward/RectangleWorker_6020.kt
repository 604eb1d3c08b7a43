/*
 * Loads a single MoPub banner of size HEIGHT_250 for the rectangle slot with network key "6020",
 * and holds it. initWorker reads the ad unit id from the bundle returned by n(), and starts the
 * MoPub SDK if it is not yet initialized. preload then drops any held banner and asks a fresh
 * MoPubView to load. The shared listener keeps that view only when its ad unit matches adUnitId.
 * That stored view is what makes isPrepared true, what getNativeAdView returns and what play
 * needs.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class RectangleWorker_6020: RectangleWorker() {
    companion object {
        /**
         * Bundle key for the MoPub ad unit id, read by both isCheckParams and initWorker.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * Set only by onBannerLoaded for a matching unit and cleared by preload; isPrepared is true
     * exactly while this is non-null.
     */
    private var bannerView: MoPubView? = null
    private var bannerListener: MoPubView.BannerAdListener? = null
    private var adUnitId: String? = null
    /**
     * Built on first use and then reused, so every MoPubView that preload creates reports through
     * the same callbacks.
     */
    private fun getBannerListener(): MoPubView.BannerAdListener {
        if (this.bannerListener == null) {
            this.bannerListener = object: MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug("adfurikun", "${d()}: BannerAdListener.onBannerLoaded adUnitId=${banner.getAdUnitId()}")

                    // Only accept a banner that belongs to the current ad unit
                    if (!adUnitId.isNullOrBlank() && adUnitId == banner.getAdUnitId()) {
                        bannerView = banner

                        val adInfo = AdfurikunRectangleAdInfo(this@RectangleWorker_6020, getAdNetworkKey(), banner.getAdUnitId())
                        notifyLoadSuccess(adInfo)
                    } else {
                        // A banner for another ad unit is destroyed instead of held, and no load
                        // success is reported for it.
                        banner.destroy()
                    }
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", "${d()}: BannerAdListener.onBannerFailed adUnitId=${banner?.getAdUnitId()}, " +
                            "errorCode=${errorCode?.name}")
                    // The error enum's ordinal becomes the numeric code; with no code from MoPub
                    // this falls back to 0 with a null message.
                    a(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name))
                    // The failed view is destroyed unless it is the banner currently held, so a
                    // prepared banner survives a later failure.
                    if (banner != bannerView) banner?.destroy()
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${d()}: BannerAdListener.onBannerClicked adUnitId=${banner?.getAdUnitId()}")
                    notifyClick()
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${d()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.getAdUnitId()}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${d()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.getAdUnitId()}")
                }
            }
        }
        return bannerListener!!
    }

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    /**
     * Invalid when no bundle is given or when the base check throws; otherwise the base check on
     * the ad unit id decides.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        if (options == null) return false

        return try {
            super.isAdNetworkParamsValid(options.getString(KEY_AD_UNIT_ID))
        } catch (e: Exception) {
            false
        }
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${d()}: init")

        // Without an activity from e() nothing is set, so adUnitId stays null and preload returns
        // at once.
        val activity: Activity = e() ?: return

        adUnitId = n()?.getString(KEY_AD_UNIT_ID)

        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${d()}: init is failed. $KEY_AD_UNIT_ID is empty")
            return
        }

        // The SDK is initialized only when MoPub reports it is not yet initialized; adUnitId is
        // known non-blank at this point.
        if (!MoPub.isSdkInitialized()) {
            val sdkConfiguration = SdkConfiguration.Builder(adUnitId ?: "").build()
            MoPub.initializeSdk(activity, sdkConfiguration, object: SdkInitializationListener {
                override fun onInitializationFinished() {
                    LogUtil.debug("adfurikun", "${d()}: SdkInitializationListener.onInitializationFinished")
                }
            })
        }

        mSdkVersion = "5.16.4"
        LogUtil.debug("adfurikun", "${d()}: >>>>>> sdk_version:$mSdkVersion")
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun isEnable(): Boolean {
        return super.isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        val isPrepared = bannerView != null

        LogUtil.debug("adfurikun", "${d()}: try isPrepared: $isPrepared")

        return isPrepared
    }

    override fun play() {
        if (bannerView != null) {
            if (!m()) {
                b(true)
                createViewableChecker()
            }
        } else {
            // Calling play before any banner has loaded reports PLAYER_ITEM_PLAY_FAILURE.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        if (adUnitId.isNullOrBlank())
            return

        val activity = e() ?: return

        // The old banner is released first, so isPrepared reads false until the new view loads.
        bannerView?.destroy()
        bannerView = null

        val view = MoPubView(activity).apply {
            setAdUnitId(this@RectangleWorker_6020.adUnitId ?: "")
            setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
            setBannerAdListener(getBannerListener())
            // With autorefresh off, a new ad arrives only through another preload call.
            setAutorefreshEnabled(false)
        }
        // The new view is not stored here; only onBannerLoaded stores it, so a failed load leaves
        // bannerView null.
        view.loadAd()
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun destroy() {
        bannerView?.destroy()

        super.destroy()
    }

}
