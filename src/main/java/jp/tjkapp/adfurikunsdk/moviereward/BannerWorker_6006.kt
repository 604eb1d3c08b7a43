/*
 * Adapts the Vungle SDK to the banner worker contract for a single placement at the standard
 * banner size. initWorker stores placementId and starts Vungle.init. preload resets the retry
 * counter and enters loadWhenReady, which polls every three seconds until the SDK is initialized
 * and then loads the banner. On a successful load the previous view is destroyed, a new
 * VungleBanner is fetched into bannerView and success is reported; isPrepared, getNativeAdView and
 * play depend on that field.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

class BannerWorker_6006 : BannerWorker() {

    override fun getAdNetworkKey(): String {
        return "6006"
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Built once Vungle initializes successfully, with immersive mode on and the immediate back
     * button off.
     */
    private var adConfig: AdConfig? = null

    private var placementId : String? = null

    /**
     * Replaced on each successful load; a non-null value is what isPrepared reports as ready.
     */
    private var bannerView: VungleBanner? = null

    /**
     * Called from preload and again from its own delayed retries; preload resets the retry count
     * first, so the timeout below is measured from that preload.
     */
    private fun loadWhenReady() {
        if (!Vungle.isInitialized() || mIsLoading) {
            // Retry every 3 seconds until the timeout is reached
            if (getRetryCount() * 3000L >= getTimeoutSec() * 1000L) {
                LogUtil.detail(TAG, "${logPrefix()}: Retry Time Out")
                notifyLoadError(getAdNetworkKey(), 0, "Retry Time Out")
                return
            }

            setRetryCount(getRetryCount() + 1)

            AdfurikunSdk.runOnMainThread(object : Runnable {
                override fun run() {
                    // The retry clears mIsLoading before calling back in, so on the next pass only
                    // the SDK's initialization state decides whether to wait again.
                    mIsLoading = false
                    loadWhenReady()
                }
            }, 3000L)
            LogUtil.detail(TAG, "${logPrefix()}: !isInitialized() Retry")
        } else {
            // If initWorker never stored a placement, this branch does nothing and no load result
            // is reported.
            placementId?.let { id ->
                mIsLoading = true

                Banners.loadBanner(id, AdConfig.AdSize.BANNER, object : LoadAdCallback {
                    override fun onAdLoad(placementReferenceId: String?) {
                        mIsLoading = false

                        // The earlier banner is torn down before its reference is overwritten, so
                        // only one VungleBanner is held at a time.
                        bannerView?.destroyAd()
                        // Of the play callbacks, only a click reaches the worker; leaving the
                        // application is logged and the rest are ignored.
                        bannerView = Banners.getBanner(id, AdConfig.AdSize.BANNER, object : PlayAdCallback {
                            override fun onAdClick(s: String?) {
                                LogUtil.debug(TAG, "${logPrefix()}: PlayAdCallback.onAdClick")
                                notifyClick()
                            }

                            override fun onAdEnd(s: String?) {}

                            override fun onAdEnd(s: String?, completed: Boolean, isCtaClicked: Boolean) {}

                            override fun onError(s: String?, e: VungleException?) {}

                            override fun onAdRewarded(s: String?) {}

                            override fun onAdStart(s: String?) {}

                            override fun onAdViewed(s: String?) {}

                            override fun onAdLeftApplication(s: String?) {
                                LogUtil.debug(
                                    TAG,
                                    "${logPrefix()}: PlayAdCallback.onAdLeftApplication"
                                )
                            }

                        })

                        val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6006, getAdNetworkKey(), id)
                        // The load result is always reported as an image medium.
                        adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        notifyLoadSuccess(adInfo)

                        LogUtil.debug(
                            TAG,
                            "${logPrefix()}: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId"
                        )
                    }

                    override fun onError(placementReferenceId: String?, e: VungleException?) {
                        mIsLoading = false

                        LogUtil.debug_e(
                            TAG,
                            "${logPrefix()}: LoadAdCallback.onError placementReferenceId:$placementReferenceId"
                        )
                        LogUtil.debug_e(TAG, e.toString())

                        // A null exception is reported with code 0 and a null message.
                        notifyLoadError(getAdNetworkKey(), e?.exceptionCode ?: 0, e?.localizedMessage)
                    }
                })
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // The banner's ad is destroyed, but the bannerView field keeps its reference.
        bannerView?.destroyAd()
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")

        // Both application_id and placement_reference_id must be present before Vungle.init is
        // called; a blank placement stops initialization just as a missing application id does.
        val activity =  getActivity() ?: return
        val applicationId = getOptions()?.getString("application_id")
        if (applicationId == null) {
            LogUtil.debug(TAG, "${logPrefix()}: init is failed. application_id is empty")
            return
        }

        placementId = getOptions()?.getString("placement_reference_id")
        if (placementId.isNullOrBlank()) {
            LogUtil.debug(TAG, "${logPrefix()}: init is failed. placement_id is empty")
            return
        }

        // Initialization finishes asynchronously; loadWhenReady checks Vungle.isInitialized rather
        // than this callback, so a load attempt made before it completes simply waits and retries.
        Vungle.init(applicationId, activity.applicationContext, object : InitCallback {
            override fun onSuccess() {
                LogUtil.debug(TAG, "${logPrefix()}: InitCallback.onSuccess")
                adConfig = AdConfig()
                adConfig?.let { config ->
                    config.setBackButtonImmediatelyEnabled(false)
                    config.setImmersiveMode(true)
                }
            }

            // An initialization error is only logged; pending loads keep retrying until their
            // timeout.
            override fun onError(e: VungleException?) {
                LogUtil.debug_e(
                    TAG,
                    "${logPrefix()}: InitCallback.onError, reason: ${e?.localizedMessage}"
                )
            }

            override fun onAutoCacheAdAvailable(adId: String?) {
                LogUtil.debug(TAG, "${logPrefix()}: InitCallback.onAutoCacheAdAvailable")
            }
        })
    }

    /**
     * Both the application id and the placement id are required; any exception while reading the
     * bundle counts as invalid parameters.
     */
    override fun isCheckParams(params: Bundle?): Boolean {
        return try {
            params != null &&
            isAdNetworkParamsValid(params.getString("application_id")) &&
            isAdNetworkParamsValid(params.getString("placement_reference_id"))
        } catch (e: Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.vungle.warren.Vungle")
    }

    override fun isPrepared(): Boolean {
        val ret = bannerView != null
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun play() {
        if (bannerView != null) {
            if (!isPlaying()) {
                setPlaying(true)
                // The banner is rendered only on the first play after a load, since the isPlaying
                // flag blocks later calls.
                bannerView?.renderAd()
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        // A load already in flight is left alone; otherwise the counter restarts at zero so each
        // preload gets the full timeout.
        if (mIsLoading) return
        setRetryCount(0)
        loadWhenReady()
    }
}
