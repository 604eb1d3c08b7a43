/*
 * Adapts the AdColony SDK to the banner worker contract, serving either a standard banner or a
 * medium rectangle depending on isRectangle(). initWorker must run first: it configures the SDK
 * from the options bundle and keeps zoneId, which preload then passes to AdColony.requestAdView
 * along with the shared listener. When a request fills, the listener stores the returned view in
 * bannerView and reports success. isPrepared, getNativeAdView and play all read that field. A
 * no-fill is reported twice, to sendLoadFail and to notifyLoadFail, and destroy releases the view
 * and clears the field.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyZone

open class BannerWorker_6002 : BannerWorker() {

    override fun getAdNetworkKey(): String {
        return "6002"
    }

    override fun getAdNetworkName(): String {
        return "AdColony"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Both are read in initWorker: zoneId is the one zone that preload requests, while allZones
     * lists every zone handed to AdColony.configure.
     */
    private var zoneId : String? = null
    private var allZones : Array<String>? = null

    /**
     * Set only when a request is filled; a non-null value is what makes isPrepared true and lets
     * play proceed.
     */
    private var bannerView: AdColonyAdView? = null

    override fun destroy() {
        super.destroy()
        bannerView?.destroy()
        bannerView = null
    }

    private lateinit var adListener : AdColonyAdViewListener
    /**
     * Builds the listener on first use and returns the same instance afterwards, so every request
     * made by this worker reports into the same callbacks.
     */
    fun getAdListener() : AdColonyAdViewListener {
        if (!this::adListener.isInitialized) {
            adListener = object : AdColonyAdViewListener() {
                override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
                    LogUtil.debug(TAG, "${logPrefix()}: onRequestFilled")

                    // The filled view is stored before notifying, so isPrepared and
                    // getNativeAdView already see it when success listeners react.
                    bannerView = adColonyAdView

                    // The ad info carries the zone that the SDK reports for the filled view, not
                    // the configured zoneId.
                    val adInfo = if (isRectangle()) {
                        AdfurikunRectangleAdInfo(this@BannerWorker_6002, getAdNetworkKey(), adColonyAdView.zoneId)
                    } else {
                        AdfurikunBannerAdInfo(this@BannerWorker_6002, getAdNetworkKey(), adColonyAdView.zoneId)
                    }
                    notifyLoadSuccess(adInfo)
                }

                override fun onRequestNotFilled(zone: AdColonyZone?) {
                    super.onRequestNotFilled(zone)
                    LogUtil.debug(TAG, "${logPrefix()}: onRequestNotFilled")
                    sendLoadFail(getAdNetworkKey(), errorMessage = "no fill")
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorMessage = "no fill"))
                }

                override fun onOpened(ad: AdColonyAdView?) {
                    super.onOpened(ad)
                    LogUtil.debug(TAG, "${logPrefix()}: onOpened")
                }

                override fun onClosed(ad: AdColonyAdView?) {
                    super.onClosed(ad)
                    LogUtil.debug(TAG, "${logPrefix()}: onClosed")
                }

                override fun onLeftApplication(ad: AdColonyAdView?) {
                    super.onLeftApplication(ad)
                    LogUtil.debug(TAG, "${logPrefix()}: onLeftApplication")
                }

                override fun onClicked(ad: AdColonyAdView?) {
                    super.onClicked(ad)
                    LogUtil.debug(TAG, "${logPrefix()}: onClicked")
                    // Only clicks are forwarded to the worker; open, close and leave-application
                    // events are just logged.
                    notifyClick()
                }
            }
        }

        return adListener
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")

        // Without an activity or an app_id nothing is configured and zoneId stays null, so a later
        // preload only logs and requests nothing.
        val activity =  getActivity() ?: return
        val appID = getOptions()?.getString("app_id")
        if (appID == null) {
            LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. app_id is empty")
            return
        }
        val options = AdColonyAppOptions()
        var isConfigure = false

        // A non-empty all_zones array takes priority: for example, ["a","b"] configures both
        // zones, even though preload will request only zone_id.
        allZones = getOptions()?.getStringArray("all_zones")
        allZones?.let {
            if (it.isNotEmpty()) {
                isConfigure = true
                AdColony.configure(activity, options, appID, *it)
            }
        }

        zoneId = getOptions()?.getString("zone_id")

        // Fall back to the single zone when no zone list was configured
        if (!isConfigure) {
            if (!zoneId.isNullOrBlank()) {
                isConfigure = true
                AdColony.configure(activity, options, appID, zoneId)
            }
        }

        // The SDK version is recorded even when neither configuration path ran.
        mSdkVersion = AdColony.getSDKVersion()

        LogUtil.debug(TAG, "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")

        if (!isConfigure) {
            LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. zone_id & all_zones is empty")
        }
    }

    /**
     * Only app_id and zone_id are required, while all_zones is optional; any exception while
     * reading the bundle counts as invalid parameters.
     */
    override fun isCheckParams(params: Bundle?): Boolean {
        return try {
            params != null &&
            isAdNetworkParamsValid(params.getString("app_id")) &&
            isAdNetworkParamsValid(params.getString("zone_id"))
        } catch (e: Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.adcolony.sdk.AdColony")
    }

    override fun isPrepared(): Boolean {
        val ret = bannerView != null
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun play() {
        if (bannerView != null) {
            // The isPlaying check means repeated play calls start only one viewability checker.
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.debug(TAG, "${logPrefix()}: preload - already loading... skip")
            return
        }

        // A blank zoneId skips the request without setting mIsLoading and without reporting a
        // failure.
        if (zoneId.isNullOrBlank()) {
            LogUtil.debug(TAG, "${logPrefix()}: preload - zone_id is null. can not init")
        } else {
            mIsLoading = true

            AdColony.requestAdView(
                zoneId,
                getAdListener(),
                if (isRectangle()) {
                    AdColonyAdSize.MEDIUM_RECTANGLE
                } else {
                    AdColonyAdSize.BANNER
                })
        }
    }
}
