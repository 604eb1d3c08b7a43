/*
 * Connects the FiveAd SDK's native ads to the ad worker framework. initWorker reads app_id and
 * slot_id from the arguments and initializes the process-wide FiveAd singleton if needed. preload
 * and postPreload then create a FiveAdNative on the UI thread and start an async load, retrying
 * every three seconds while the SDK or slot is not ready. The lazily built listener turns SDK
 * callbacks into load success or failure, movie start and finish, click and viewability
 * notifications. slotId and fiveAdNative are the state shared across these steps, and replay state
 * keeps a replayed movie from re-reporting start and finish.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.elvovia.ad.CreativeType
import com.elvovia.ad.FiveAd
import com.elvovia.ad.FiveAdConfig
import com.elvovia.ad.FiveAdFormat
import com.elvovia.ad.FiveAdInterface
import com.elvovia.ad.FiveAdListener
import com.elvovia.ad.FiveAdNative
import com.elvovia.ad.FiveAdState

import java.util.EnumSet

internal open class NativeAdWorker_6018: NativeAdWorker() {

    /**
     * Set by initWorker even when blank; postPreload refuses to load while it is null or blank.
     */
    var slotId: String? = null
    /**
     * Replaced with a new instance on every load and cleared by destroy; a null value reads as
     * NOT_LOADED in isPrepared and postPreload.
     */
    var fiveAdNative: FiveAdNative? = null

    /**
     * Backing cache for fiveAdListener so one listener object is reused across loads until destroy
     * clears it.
     */
    private var adListener: FiveAdListener? = null
    private val fiveAdListener: FiveAdListener
        get() {
            if (adListener == null) {
                adListener = object : FiveAdListener {
                    override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdReplay")
                        // Once replay is flagged, onFiveAdStart and onFiveAdViewThrough stop
                        // notifying, so a replayed movie is not counted as a second start or
                        // finish.
                        setReplay(true)
                    }

                    override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdResume")
                    }

                    override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdPause")
                    }

                    override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdStall")
                    }

                    override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdRecover")
                    }

                    override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdViewThrough")
                        if (!isReplay()) {
                            notifyMovieFinish(true)
                        }
                    }

                    override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdClick")
                        notifyClick()
                    }

                    override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdClose")

                    }

                    override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdError slotId:${fiveAdInterface.slotId}, errorCode:${errorCode}")
                        // Reported both to the load-failure tracker and to the listener, with 0 as
                        // the numeric code and the SDK error name as the message.
                        sendLoadFail(adNetworkKey, 0, errorCode.toString())
                        notifyLoadFail(AdNetworkError(adNetworkKey, 0, errorCode.toString()))
                    }

                    override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                        val id = fiveAdInterface.slotId
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdLoad slotId:${id}")
                        // Movie-native slots get an info object carrying a media type; other slots
                        // are reported as rectangle ads with no media type. Both wrap the current
                        // fiveAdNative in FiveParts.
                        if (isMovieNative()) {
                            val info = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018,
                                    adNetworkKey,
                                    id,
                                    FiveParts(this@NativeAdWorker_6018, null, fiveAdNative))
                            val mediaType = fiveAdInterface.creativeType
                            // Maps the creative type to a media type name, for example
                            // CreativeType.MOVIE becomes "Movie"; a null or any other type becomes
                            // Unknown.
                            val mediaTypeString: String = if (mediaType != null) {
                                when (mediaType) {
                                    CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                                    CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                                    else -> AdNetworkWorkerCommon.MediaType.Unknown.name
                                }
                            } else {
                                AdNetworkWorkerCommon.MediaType.Unknown.name
                            }
                            info.setMediaTypeStatus(mediaTypeString)
                            notifyLoadSuccess(info)
                        } else {
                            val info = AdfurikunRectangleAdInfo(this@NativeAdWorker_6018,
                                    adNetworkKey,
                                    id,
                                    FiveParts(this@NativeAdWorker_6018, null, fiveAdNative))
                            notifyLoadSuccess(info)
                        }
                    }

                    override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdImpressionImage")
                        // Image creatives begin viewability tracking at their impression callback.
                        createViewableChecker()
                    }

                    override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun",  logTag() + ": FiveAdListener.onFiveAdStart: slotId:${fiveAdInterface.slotId}")
                        if (!isReplay()) {
                            notifyMovieStart()
                        }
                    }
                }
            }
            return adListener as FiveAdListener
        }

    override val adNetworkKey: String get() {
        return "6018"
    }

    override val adNetworkName: String get() {
        return "Five Custom"
    }

    override val isProvideTestMode: Boolean get() {
        return true
    }

    override fun destroy() {
        super.destroy()
        fiveAdNative = null
        adListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun",  logTag() + ": init")
        // Without an activity the method returns before anything else, including setPackageName.
        val activity = currentActivity() ?: return
        val application_id = arguments?.getString("app_id")
        if (application_id != null) {
            val slot_id = arguments?.getString("slot_id")
            slotId = slot_id
            if (slot_id != null && !slot_id.isBlank()) {
                // FiveAd is a singleton, so a second worker finding it already initialized keeps
                // the existing config, including its formats and test flag.
                if (!FiveAd.isInitialized()) {
                    val config = FiveAdConfig(application_id)
                    config.formats = EnumSet.of(
                        FiveAdFormat.VIDEO_REWARD,
                        FiveAdFormat.W320_H180,
                        FiveAdFormat.CUSTOM_LAYOUT
                    )
                    // The global network test mode forces test ads on; otherwise this worker's own
                    // test flag decides.
                    config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                    FiveAd.initialize(activity, config)
                }
                mSdkVersion = FiveAd.getSingleton().version.toString()
                LogUtil.debug("adfurikun", "${logTag()}: >>>>>> sdk_version:${mSdkVersion}")
            } else {
                LogUtil.debug_e("adfurikun",  logTag() + ": init is failed. slot_id is empty")
            }
        } else {
            LogUtil.debug_e("adfurikun",  logTag() + ": init is failed. app_id is empty")
        }
        // Runs whether or not app_id and slot_id were valid.
        setPackageName(arguments?.getString("package_name"))
    }

    override fun isCheckParams(adNetworkParams: Bundle?): Boolean {
        // A null bundle, a missing or invalid app_id or slot_id, or any exception while reading
        // them all yield false; both ids must pass.
        adNetworkParams?.let {
            try {
                val app_id = adNetworkParams.getString("app_id")
                val slot_id = adNetworkParams.getString("slot_id")

                if (isAdNetworkParamsValid(app_id) && isAdNetworkParamsValid(slot_id)) {
                    return true
                }
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.elvovia.ad.FiveAdNative")
    }

    override fun isPrepared(): Boolean {
        // A missing fiveAdNative is treated as NOT_LOADED, so only an instance in the LOADED state
        // counts as prepared.
        val isPrepared = (fiveAdNative?.state ?: FiveAdState.NOT_LOADED) == FiveAdState.LOADED
        LogUtil.debug("adfurikun",  logTag() + ": try isPrepared: " + isPrepared)
        return isPrepared
    }

    override fun changeAdSize(adSizeWidth: Int, adSizeHeight: Int) {

    }

    override fun preload() {
        // Resetting the counter gives each preload call its own full retry window.
        mRetryCount = 0
        postPreload()
    }

    private fun postPreload() {
        currentActivity()?.let { activity ->
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                // Skips a new load while one is in flight or already loaded, so repeated preload
                // calls do not replace a ready ad.
                if ((fiveAdNative?.state ?: FiveAdState.NOT_LOADED).let {
                            it != FiveAdState.LOADING && it != FiveAdState.LOADED }) {
                    try {
                        activity.runOnUiThread {
                            // A new FiveAdNative is built for every load and given the shared
                            // listener before loadAdAsync, so no load callback can arrive before
                            // the listener is attached.
                            fiveAdNative = FiveAdNative(activity, slotId)
                            fiveAdNative?.setListener(fiveAdListener)

                            fiveAdNative?.loadAdAsync()
                        }
                    } catch (e: Exception) {
                        return
                    }
                }
                // Returns whether or not a load was started, so the retry path below runs only
                // when the SDK or slot is not ready.
                return
            }

            // retry every 3 seconds until the total retry time has passed
            val retry_time = mRetryCount * 3000L
            // The elapsed time is taken before the increment. With mRetryTotalSeconds of 10,
            // counts 0 to 3 give 0, 3000, 6000 and 9000 ms, all below 10000, so each schedules a
            // retry. Count 4 gives 12000 and stops.
            if (retry_time >= mRetryTotalSeconds * 1000L) {
                LogUtil.detail("adfurikun",  logTag() + ": Retry Time Out")
                return
            }

            mRetryCount = mRetryCount + 1
            AdfurikunSdk.runOnMainThread(Runnable {
                // Clears the loading flag before each retry attempt.
                mIsLoading = false
                postPreload()
            }, 3000L)
            LogUtil.detail("adfurikun",  logTag() + ": !isInitialized() Retry")
        }
    }

    override fun play() {

    }

    override fun getNativeAdView(): View? {
        return null
    }
}
