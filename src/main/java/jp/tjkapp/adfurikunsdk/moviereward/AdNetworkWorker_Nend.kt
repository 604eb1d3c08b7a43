/*
 * Adapts the Nend video SDK to the worker base class. initWorker builds an interstitial or
 * rewarded Nend video from the "api_key" and "adspot_id" options, preload asks it to load, and
 * play shows it on the current activity. Nend callbacks arrive on NendAdListener, which turns them
 * into the base class's notify calls for prepare, start, finish, close and failure. The ad type
 * recorded on load decides whether play attaches a playing-state listener and whether closing an
 * interstitial counts as finishing. Until initWorker creates an ad, preload does nothing and play
 * shows nothing; destroy releases the ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

import net.nend.android.NendAdInterstitialVideo
import net.nend.android.NendAdRewardItem
import net.nend.android.NendAdRewardedActionListener
import net.nend.android.NendAdRewardedVideo
import net.nend.android.NendAdUserFeature
import net.nend.android.NendAdVideo
import net.nend.android.NendAdVideoActionListener
import net.nend.android.NendAdVideoPlayingStateListener
import net.nend.android.NendAdVideoType

class AdNetworkWorker_Nend(private val networkKey : String) : AdNetworkWorker() {

    /**
     * Null until initWorker succeeds and again after destroy; its concrete class follows
     * isInterstitial() at init time.
     */
    private var ad : NendAdVideo? = null
    /**
     * Set in onLoaded; stays at its previous value, initially null, if reading the type throws.
     */
    private var adType: NendAdVideoType? = null

    /**
     * Filled lazily by getPlayingStateListener so every play reuses the same instance.
     */
    private var playingStateListener : NendAdVideoPlayingStateListener? = null

    override val adNetworkKey: String get() {
        return networkKey
    }

    override val adNetworkName: String get() {
        return "Nend"
    }

    override val isProvideTestMode : Boolean get() {
        return false
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun","${logPrefix()}: init")
        // Without an activity nothing is created, so ad stays null and later preload calls return
        // early.
        val ac = getActivity() ?: return

        val apiKey = getOptions()?.getString("api_key")
        val adSpot = getOptions()?.getString("adspot_id")

        // A missing or blank value also leaves ad null.
        if (apiKey.isNullOrBlank() || adSpot.isNullOrBlank()) {
            LogUtil.debug("adfurikun","${logPrefix()}: init is failed. api_key or spot_id is empty")
            return
        }

        if (isInterstitial()) {
            // Integer.parseInt throws NumberFormatException for a non-numeric adspot_id such as
            // "abc"; isCheckParams returns false for such values.
            ad = NendAdInterstitialVideo(ac, Integer.parseInt(adSpot), apiKey).also {
                it.setActionListener(NendAdListener())
            }
        } else {
            ad = NendAdRewardedVideo(ac, Integer.parseInt(adSpot), apiKey).also {
                it.setActionListener(NendAdListener())
            }
        }

        ad?.setMediationName("adfurikun")
        ad?.setUserFeature(buildUserFeature())
    }

    /**
     * One class implements both listener interfaces, so interstitial and rewarded ads share these
     * callbacks.
     */
    private inner class NendAdListener : NendAdVideoActionListener, NendAdRewardedActionListener {
        override fun onInformationClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener InformationClicked")
        }

        override fun onAdClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onAdClicked")
        }

        override fun onClosed(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onClosed")
            // A PLAYABLE interstitial never gets the playing-state listener, which play attaches
            // only to NORMAL ads, so its finish is reported here at close; rewarded ads report
            // finish through onRewarded.
            if (isInterstitial() && NendAdVideoType.PLAYABLE == adType) {
                notifyFinishPlaying()
            }
            notifyAdClose()
            endPlaying()
        }

        override fun onRewarded(nendAdVideo: NendAdVideo, item: NendAdRewardItem) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdRewardedListener onRewarded")
            notifyFinishPlaying()
        }

        override fun onLoaded(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onLoaded")
            try {
                // An exception while reading the type is swallowed so the load still reports
                // success; play then skips the playing-state listener unless adType is NORMAL.
                adType = nendAdVideo.type
            } catch (e: Exception) {
            }
            notifyPrepareSuccess()
        }

        override fun onShown(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onShown")
            notifyStartPlaying()
        }

        override fun onFailedToPlay(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onFailedToPlay")
            notifyFailedPlaying()
            endPlaying()
        }

        override fun onFailedToLoad(nendAdVideo: NendAdVideo, adFailedReason: Int) {
            LogUtil.detail("adfurikun","${logPrefix()}: NendAdVideoListener onFailedToLoad")
            // The same Nend reason code goes both to sendLoadFail and into the AdNetworkError
            // handed to notifyLoadError.
            sendLoadFail(adNetworkKey, adFailedReason, null, true)
            notifyLoadError(AdNetworkError(adNetworkKey, adFailedReason))
        }
    }

    /**
     * True only when options exist, api_key passes isAdNetworkParamsValid and adspot_id parses as
     * an Int: "123" passes, "12a" or a missing key fails, and any exception yields false.
     */
    override fun isCheckParams(options: Bundle?) : Boolean {
        if (options == null) return false
        return try {
            val apiKey = options.getString("api_key")
            if (!isAdNetworkParamsValid(apiKey)) return false

            val adSpotStr = options.getString("adspot_id")
            (adSpotStr?.toIntOrNull() != null)
        } catch (e: Exception) {
            false
        }
    }

    override val isEnable : Boolean get() {
        return isEnable(adNetworkKey, "net.nend.android.NendAdVideo")
    }

    override fun isPrepared() : Boolean {
        // Ready only when the Nend ad has loaded and no playback is in progress.
        val isPrepared = (ad?.isLoaded == true && !isPlaying())
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        super.play()
        val ac = getActivity() ?: return

        ad?.also {
            // Mute is set only on interstitial videos; any other sound status leaves the SDK
            // setting untouched.
            when {
                AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.ENABLE -> {
                    if (it is NendAdInterstitialVideo) {
                        it.setMuteStartPlaying(false)
                    }
                }
                AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.DISABLE -> {
                    if (it is NendAdInterstitialVideo) {
                        it.setMuteStartPlaying(true)
                    }
                }
            }
            // Only NORMAL videos get the playing-state listener, whose onCompleted reports finish
            // for interstitials.
            if (NendAdVideoType.NORMAL == adType) {
                it.playingState().setPlayingStateListener(getPlayingStateListener())
            }
            it.showAd(ac)
        }

        setPlaying(true)
    }

    /**
     * Creates the listener on first use and returns the cached instance afterwards.
     */
    private fun getPlayingStateListener() : NendAdVideoPlayingStateListener {
        if (playingStateListener == null) {
            playingStateListener = object : NendAdVideoPlayingStateListener {
                override fun onStarted(nendAdVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()}: NendAdVideoPlayingStateListener onStarted")
                }

                override fun onStopped(nendAdVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()}: NendAdVideoPlayingStateListener onStopped")
                }

                override fun onCompleted(nendAdVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()}: NendAdVideoPlayingStateListener onCompleted")
                    // Rewarded ads report finish through onRewarded, so only interstitials finish
                    // here.
                    if (isInterstitial()) {
                        notifyFinishPlaying()
                    }
                }
            }
        }
        return playingStateListener!!
    }

    override fun preload() {
        // Avoids overlapping loads; the next check also skips when no ad exists or one is already
        // loaded, so super.preload and loadAd run only for an unloaded ad.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() already loading. skip")
            return
        }
        if (ad == null || ad?.isLoaded == true) return
        super.preload()
        ad?.loadAd()
    }

    private fun buildUserFeature() : NendAdUserFeature {
        return NendAdUserFeature.Builder().also { builder ->
            if (AdfurikunMovieOptions.commonUserAge > 0) {
                builder.setAge(AdfurikunMovieOptions.commonUserAge)
            }

            when (AdfurikunMovieOptions.commonUserGender) {
                AdfurikunSdk.Gender.MALE -> {
                    builder.setGender(NendAdUserFeature.Gender.MALE)
                }
                AdfurikunSdk.Gender.FEMALE -> {
                    builder.setGender(NendAdUserFeature.Gender.FEMALE)
                }
                else -> {
                }
            }
        }.build()
    }

    /**
     * Releasing and nulling the ad makes later preload calls return early until initWorker runs
     * again.
     */
    override fun destroy() {
        super.destroy()
        ad?.releaseAd()
        ad = null
    }
}
