/*
 * Shows a rectangle banner through one of two AdMob wrappers, picked in initWorker by
 * Util.isAdMobHighVersion(). The choice is AdMobHighBanner or AdMobLowerBanner. initWorker must
 * run first, because it reads the ad unit id and creates the chosen wrapper with a listener built
 * once. Until then, preload does nothing, isPrepared returns false and getNativeAdView returns
 * null. Each listener turns load success, load failure and clicks into the base notify calls.
 * pause, resume and destroy are forwarded to whichever wrapper exists.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.elvovia.ad.FiveAd

/**
 * Key and name come from the constructor, so getAdNetworkKey and getAdNetworkName report whatever
 * the caller passes in.
 */
open class RectangleWorker_AdMob(private val adNetworkKey: String, private val adNetworkName: String) : RectangleWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var adUnitId: String? = null
    /**
     * Fixed in initWorker and read by isPrepared, preload and getNativeAdView; only the wrapper
     * matching this flag is ever created.
     */
    private var useHighBanner = false

    private var highBanner: AdMobHighBanner? = null
    private var highBannerListener: AdMobHighBannerListener? = null
    /**
     * Created once and kept until destroy nulls it, so a later initWorker builds a new one.
     */
    private fun getHighBannerListener(): AdMobHighBannerListener {
        if (highBannerListener == null) {
            highBannerListener = object : AdMobHighBannerListener {
                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onLoadSuccess")
                    // The reported info carries the adUnitId read in initWorker.
                    notifyLoadSuccess(
                        AdfurikunRectangleAdInfo(
                            this@RectangleWorker_AdMob,
                            getAdNetworkKey(),
                            adUnitId
                        )
                    )
                }

                // The high wrapper passes a message along with the code; the lower listener below
                // forwards only the code.
                override fun onLoadFail(errorCode: Int, message: String) {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onLoadFail errorCode=$errorCode, message=$message")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode, message))
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${d()} HighBannerListener.onClick")
                    notifyClick()
                }
            }
        }
        return highBannerListener!!
    }

    private var lowerBanner: AdMobLowerBanner? = null
    private var lowerBannerListener: AdMobLowerBannerListener? = null
    private fun getLowerBannerListener(): AdMobLowerBannerListener {
        if (lowerBannerListener == null) {
            lowerBannerListener = object : AdMobLowerBannerListener {
                override fun onLoadSuccess() {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onLoadSuccess")
                    notifyLoadSuccess(
                        AdfurikunRectangleAdInfo(
                            this@RectangleWorker_AdMob,
                            getAdNetworkKey(),
                            adUnitId
                        )
                    )
                }

                override fun onLoadFail(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onLoadFail errorCode=$errorCode")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorCode))
                }

                override fun onClick() {
                    LogUtil.debug("adfurikun", "${d()} LowerBannerListener.onClick")
                    notifyClick()
                }
            }
        }
        return lowerBannerListener!!
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return adNetworkName
    }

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

        // The flag is set before the activity check, so it can be true or false even when no
        // wrapper gets created.
        useHighBanner = Util.isAdMobHighVersion()

        // When e() is null, no wrapper is made and every later call through the wrappers falls
        // back to null or false.
        e() ?: return
        adUnitId = n()?.getString(KEY_AD_UNIT_ID)

        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${d()}: init is failed. $KEY_AD_UNIT_ID is empty")
            return
        }

        if (useHighBanner) {
            highBanner = AdMobHighBanner()
            highBanner?.setListener(getHighBannerListener())
        } else {
            lowerBanner = AdMobLowerBanner()
            lowerBanner?.setListener(getLowerBannerListener())
        }
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isEnable(): Boolean {
        // The class name given to the base check follows the same version test that picks the
        // wrapper in initWorker.
        val reflactionClass = if (Util.isAdMobHighVersion()) {
            "com.google.android.gms.ads.admanager.AdManagerAdView"
        } else {
            "com.google.android.gms.ads.doubleclick.PublisherAdView"
        }
        return super.isEnable(getAdNetworkKey(), reflactionClass)
    }

    override fun isPrepared(): Boolean {
        return if (useHighBanner) {
            highBanner?.isPrepared() ?: false
        } else {
            lowerBanner?.isPrepared() ?: false
        }
    }

    override fun play() {
        super.play()

        // The viewability checker is created after the base play on every call.
        createViewableChecker()
    }

    override fun preload() {
        // Worked out again on each preload, since k() and FiveAd state can change between loads.
        val isChildDirectedTreatment = getChildDirectedTreatment()

        if (useHighBanner) {
            // Both branches pass identical arguments: activity from e(), adUnitId, true, the
            // child-directed flag, the adapter class and the bundle from k().
            highBanner?.load(
                e(),
                adUnitId,
                true,
                isChildDirectedTreatment,
                DfpFiveCustomEventAdapter::class.java,
                k()
            )
        } else {
            lowerBanner?.load(
                e(),
                adUnitId,
                true,
                isChildDirectedTreatment,
                DfpFiveCustomEventAdapter::class.java,
                k()
            )
        }
    }

    /**
     * True only when k() returns a bundle, DfpFiveCustomEventAdapter.isContainsValue accepts it
     * and FiveAd.isInitialized() holds. For example, a null k() gives false without FiveAd being
     * queried, and any exception also gives false.
     */
    private fun getChildDirectedTreatment(): Boolean {
        var isChildDirectedTreatment = false

        val nonPersonalizedAdsBundle = k()
        if (nonPersonalizedAdsBundle != null) {
            isChildDirectedTreatment = try {
                DfpFiveCustomEventAdapter.isContainsValue(nonPersonalizedAdsBundle) && FiveAd.isInitialized()
            } catch (e: Exception) {
                false
            }
        }

        return isChildDirectedTreatment
    }

    override fun getNativeAdView(): View? {
        return if (useHighBanner) {
            highBanner?.getBannerView()
        } else {
            lowerBanner?.getBannerView()
        }
    }

    override fun pause() {
        super.pause()

        // Both wrappers are called, but only the one created in initWorker is non-null.
        lowerBanner?.pause()
        highBanner?.pause()
    }

    override fun resume() {
        super.resume()

        lowerBanner?.resume()
        highBanner?.resume()
    }

    override fun destroy() {
        // The base cleanup runs first, then the wrappers are released and all four references
        // cleared.
        super.destroy()

        highBanner?.destroy()
        highBanner = null

        lowerBanner?.destroy()
        lowerBanner = null

        highBannerListener = null
        lowerBannerListener = null
    }

}
