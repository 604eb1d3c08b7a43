/*
 * Wraps a Google Mobile Ads rewarded ad for one ad unit and relays its load and playback events to
 * an AdMobHighFullScreenListener. Callers set the listener, call init with the unit id, then call
 * load and later play with an Activity. The loaded ad is kept in reward, which also decides
 * isPrepared. Each show gets a new full-screen callback, and the earnedReward flag it shares with
 * the reward listener decides whether a dismissal counts as a failure.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdMobHighReward {
    private var reward: RewardedAd? = null
    private var adUnitId : String? = null
    private var listener : AdMobHighFullScreenListener? = null
    private var loadCallback: RewardedAdLoadCallback? = null
    private var earnedReward = false
    /**
     * Builds the load callback once and reuses it for every load; destroy clears it, so the next
     * load after destroy builds a new one.
     */
    private fun getLoadCallback() : RewardedAdLoadCallback {
        if (loadCallback == null) {
            loadCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    reward = rewardedAd
                    listener?.onPrepareSuccess()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    reward = null
                    listener?.onPrepareFailure(adError.code, adError.message)
                }
            }
        }
        return loadCallback!!
    }
    private fun createFullScreenCallback() : FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // A dismissal without a reward is reported as a playback failure with code -1 and
                // an empty message, and then as a close; an early close is one such case.
                if (!earnedReward) {
                    listener?.onFailedPlaying(-1, "")
                }
                listener?.onAdClose()
                // Clearing the held ad makes isPrepared false, which lets the next load request a
                // new ad.
                reward = null
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                listener?.onFailedPlaying(adError.code, adError.message)
                reward = null
            }
            override fun onAdImpression() {
                super.onAdImpression()
            }
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                // Reset on each show so that a reward from an earlier show cannot mark this one as
                // earned.
                earnedReward = false
                listener?.onStartPlaying()
            }
        }
    }
    fun destroy() {
        reward = null
        loadCallback = null
        listener = null
        adUnitId = null
    }
    fun init(adUnitId: String?) {
        this.adUnitId = adUnitId
    }
    fun isPrepared() : Boolean {
        return reward != null
    }
    fun load(activity: Activity?) {
        activity?.let { act->
            adUnitId?.let { id->
                if (id.isBlank().not() && !isPrepared()) {
                    val request = AdManagerAdRequest.Builder().build()
                    RewardedAd.load(act, id, request, getLoadCallback())
                }
            }
        }
    }
    fun play(activity: Activity?) {
        activity?.let { act->
            reward?.let { movie->
                movie.fullScreenContentCallback = createFullScreenCallback()
                movie.show(act, object : OnUserEarnedRewardListener {
                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                        earnedReward = true
                        listener?.onFinishPlaying()
                    }
                })
            }
        }
    }
    fun setListener(listener: AdMobHighFullScreenListener?) {
        this.listener = listener
    }
}
