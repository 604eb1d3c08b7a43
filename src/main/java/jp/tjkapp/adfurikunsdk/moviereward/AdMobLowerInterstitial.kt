/*
 * Wraps the older Google Mobile Ads InterstitialAd and forwards its AdListener events to an
 * AdMobLowerFullScreenListener. init must first run with an Activity and a non-blank unit id.
 * Until then the ad object is null, so load and play do nothing and isLoading and isPrepared
 * return false. The listener adapter is built once and shared, and destroy drops the ad, the
 * adapter and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdMobLowerInterstitial {
    private var interstitial : InterstitialAd? = null
    private var adListener : AdListener? = null
    private var listener : AdMobLowerFullScreenListener? = null

    private fun getAdListener() : AdListener? {
        if (adListener == null) {
            adListener = object : AdListener() {
                override fun onAdClicked() {
                    listener?.onAdClicked()
                }

                override fun onAdClosed() {
                    // Every close is reported as a finished playback and then as a close; no
                    // reward or completion check is made here.
                    listener?.onFinishPlaying()
                    listener?.onAdClose()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    listener?.onPrepareFailure(errorCode)
                }

                override fun onAdImpression() {
                }

                override fun onAdLoaded() {
                    listener?.onPrepareSuccess()
                }

                override fun onAdOpened() {
                    listener?.onStartPlaying()
                }
            }
        }
        return adListener
    }

    fun destroy() {
        interstitial = null
        adListener = null
        listener = null
    }
    fun init(activity: Activity?, adUnitId: String?) {
        activity?.let { act->
            adUnitId?.let { id->
                if (id.isBlank().not()) {
                    // Each init with valid input replaces any earlier ad object with a new one.
                    interstitial = InterstitialAd(act)
                    interstitial?.adUnitId = id
                    interstitial?.adListener = getAdListener()
                }
            }
        }
    }
    fun isLoading() : Boolean {
        return interstitial?.isLoading ?: false
    }
    fun isPrepared() : Boolean {
        return interstitial?.isLoaded ?: false
    }
    fun load() {
        interstitial?.loadAd(AdRequest.Builder().build())
    }
    fun play() {
        interstitial?.show()
    }
    fun setListener(listener: AdMobLowerFullScreenListener?) {
        this.listener = listener
    }
}
