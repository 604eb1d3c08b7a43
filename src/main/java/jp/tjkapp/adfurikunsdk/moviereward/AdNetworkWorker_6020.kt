/*
 * Connects the MoPub SDK to the AdNetworkWorker base and serves either an interstitial or a
 * rewarded video, depending on isInterstitial(). initWorker reads ad_unit_id from the options,
 * starts the MoPub SDK if needed and, for interstitials, creates a MoPubInterstitial bound to a
 * shared listener. preload and play then drive either that interstitial or the static
 * MoPubRewardedVideos API. Each SDK callback is turned into the base class's notify and
 * sendLoadFail calls. The rewarded listener is registered again before each load and each show,
 * and it ignores callbacks for any unit id other than the one this worker holds.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

class AdNetworkWorker_6020 : AdNetworkWorker() {

    private var rewardedVideoListener: MoPubRewardedVideoListener? = null
    private var interstitialAdListener: InterstitialAdListener? = null
    private var adUnitId: String? = null
    private var interstitial: MoPubInterstitial? = null

    /**
     * Created once and reused. The rewarded listener is registered through a static setter, so it
     * can receive callbacks for any ad unit, and each callback therefore first compares the
     * incoming uid with adUnitId.
     */
    private fun getRewardedVideoListener(): MoPubRewardedVideoListener? {
        if (rewardedVideoListener == null) {
            rewardedVideoListener = object : MoPubRewardedVideoListener {
                override fun onRewardedVideoStarted(uid: String) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug("adfurikun", "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoStarted")
                    notifyStartPlaying()
                }

                override fun onRewardedVideoLoadSuccess(uid: String) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug(
                        "adfurikun",
                        "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess"
                    )

                    // A load callback alone is not enough: success is reported only when
                    // isPrepared also finds rewards available, and otherwise no prepare
                    // notification is sent for this load.
                    if (isPrepared()) {
                        notifyPrepareSuccess()
                    }
                }

                override fun onRewardedVideoPlaybackError(
                    uid: String,
                    errorCode: MoPubErrorCode
                ) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug("adfurikun", "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoPlaybackError")
                    notifyFailedPlaying()
                }

                override fun onRewardedVideoClosed(uid: String) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug("adfurikun", "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoClosed")
                    notifyDidFinishOrClose()
                    notifyClose()
                }

                override fun onRewardedVideoCompleted(
                    uids: Set<String>,
                    reward: MoPubReward
                ) {
                    // Completion carries a set of unit ids, so the code tests membership instead
                    // of equality; orEmpty only satisfies the nullable type, because blank ids
                    // have already returned.
                    if (adUnitId.isNullOrBlank() || adUnitId.orEmpty() !in uids) {
                        return
                    }
                    val isSuccessful = reward.isSuccessful
                    LogUtil.debug(
                        "adfurikun",
                        "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=$isSuccessful"
                    )
                    // An unsuccessful reward is reported as a playback failure, not as a finish.
                    if (isSuccessful) {
                        notifyFinishPlaying()
                    } else {
                        notifyFailedPlaying()
                    }
                }

                override fun onRewardedVideoLoadFailure(
                    uid: String,
                    errorCode: MoPubErrorCode
                ) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug("adfurikun", "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoLoadFailure")
                    // The MoPub error's integer code is both sent through sendLoadFail, flagged as
                    // coming from a callback, and wrapped in an AdNetworkError for the load-fail
                    // notification.
                    val errCode = errorCode.intCode
                    sendLoadFail(adNetworkKey, errCode, isCallbackFailed = true)
                    val error = AdNetworkError(adNetworkKey, errCode)
                    notifyLoadFail(error)
                }

                override fun onRewardedVideoClicked(uid: String) {
                    if (adUnitId.isNullOrBlank() || adUnitId != uid) {
                        return
                    }
                    LogUtil.debug("adfurikun", "${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoClicked")
                }
            }
        }
        return rewardedVideoListener
    }

    private fun getInterstitialAdListener(): InterstitialAdListener? {
        if (interstitialAdListener == null) {
            interstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialLoaded")

                    notifyPrepareSuccess()
                }

                override fun onInterstitialFailed(
                    interstitial: MoPubInterstitial?,
                    errorCode: MoPubErrorCode?
                ) {
                    LogUtil.debug(
                        "adfurikun",
                        "${logPrefix()}: InterstitialAdListener.onInterstitialFailed errorCode=${errorCode?.name}"
                    )

                    // A null error code is reported as 0, so the send and the notification both
                    // still happen.
                    val errCode = errorCode?.intCode ?: 0
                    sendLoadFail(adNetworkKey, errCode, isCallbackFailed = true)
                    val error = AdNetworkError(adNetworkKey, errCode)
                    notifyLoadFail(error)
                }

                override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialShown")
                    notifyStartPlaying()
                }

                override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialClicked")
                }

                override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialDismissed")
                    // Unlike the rewarded path, every interstitial dismissal counts as a finished
                    // playback, then as finished-or-closed, then as a close.
                    notifyFinishPlaying()
                    notifyDidFinishOrClose()
                    notifyClose()
                }
            }
        }
        return interstitialAdListener
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // Without an Activity nothing is set up. The return inside let leaves initWorker itself,
        // so a blank ad_unit_id also leaves interstitial null and mSdkVersion unset.
        getActivity()?.let { activity->
            adUnitId = getOptions()?.getString("ad_unit_id")
            if (adUnitId.isNullOrBlank()) {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. ad_unit_id is empty")
                return
            }
            // MoPub is started only if it reports that it is not yet initialised, and this
            // worker's ad unit id is used for the configuration; completion is only logged, and
            // nothing here waits for it.
            if (MoPub.isSdkInitialized().not()) {
                val sdkConfiguration = SdkConfiguration.Builder(adUnitId.orEmpty())
                    .build()

                MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: SdkInitializationListener.onInitializationFinished"
                        )
                    }
                })
            }

            // Rewarded mode keeps no ad object; it works through MoPubRewardedVideos, keyed by
            // adUnitId.
            if (isInterstitial()) {
                interstitial = MoPubInterstitial(activity, adUnitId.orEmpty())
                interstitial?.interstitialAdListener = getInterstitialAdListener()
            }

            mSdkVersion = "5.16.4"
            LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")
        }
    }

    override val isProvideTestMode: Boolean get() {
        return false
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        return try {
            // Any exception while reading or validating the options makes the check return false
            // instead of propagating.
            options != null && isAdNetworkParamsValid(options.getString("ad_unit_id"))
        } catch (e: Exception) {
            false
        }
    }

    override val adNetworkKey: String get() {
        return "6020"
    }

    override val adNetworkName: String get() {
        return "MoPub"
    }

    override val isEnable: Boolean get() {
        return isEnable(adNetworkKey, "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        // Interstitial readiness comes from MoPubInterstitial.isReady. Rewarded readiness needs
        // both a loaded video for the unit id and a non-empty list of available rewards, and a
        // null id gives false.
        val isPrepared = if (isInterstitial()) {
            interstitial?.isReady == true
        } else {
            adUnitId?.let { mopubExchangeId ->
                MoPubRewardedVideos.hasRewardedVideo(mopubExchangeId) &&
                        MoPubRewardedVideos.getAvailableRewards(mopubExchangeId).isNullOrEmpty()
                            .not()
            } ?: false
        }

        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")

        return isPrepared
    }

    override fun play() {
        super.play()
        if (isInterstitial()) {
            interstitial?.show()
        } else {
            // Registering the listener again just before showing makes it the one the static API
            // calls for this playback, even if another listener was set after the load.
            adUnitId?.let { mopubExchangeId ->
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.showRewardedVideo(mopubExchangeId)
            }
        }
    }

    override fun preload() {
        // A load already in progress makes preload do nothing, so repeated calls do not start
        // overlapping requests.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() already loading. skip")
            return
        }
        if (isInterstitial()) {
            super.preload()
            interstitial?.load()
        } else {
            // With no adUnitId the rewarded branch skips even super.preload, so nothing is loaded.
            adUnitId?.let { mopubExchangeId ->
                super.preload()
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.loadRewardedVideo(mopubExchangeId)
            }
        }
    }
}
