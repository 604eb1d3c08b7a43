/*
 * Adapts an Adfurikun interstitial to MoPub's BaseAd fullscreen flow. MoPub hands AdData whose
 * extras must hold a non-blank "appid". load then builds an AdfurikunInter, attaches one cached
 * listener, resumes it, starts loading and keeps it in inter. The listener turns prepare results
 * into mLoadListener calls and play events into mInteractionListener calls, but only while appId
 * is set, so events that arrive after onInvalidate clears it are dropped. show plays a prepared
 * inter or reports a show error.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubInterstitial: BaseAd() {

    private val tag: String = AdfurikunMoPubInterstitial::class.java.simpleName
    /**
     * Set by checkAndInitializeSdk and load, cleared by onInvalidate; every listener callback
     * checks it before forwarding to MoPub.
     */
    private var appId: String? = null
    /**
     * Created lazily by getInterListener and reused, so repeated loads attach the same listener
     * object.
     */
    private var interListener: AdfurikunInterListener? = null
    private var inter: AdfurikunInter? = null

    /**
     * Returns true only for non-blank "appid" extras; empty extras return false and leave appId
     * untouched, while non-empty extras overwrite appId, even with null.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: checkAndInitializeSdk No extras provided")
            return false
        }
        // A missing key gives null; a value of "  " is stored but fails the blank check below.
        val appId = if (extras.containsKey("appid")) extras["appid"] else null
        this.appId = appId
        return !appId.isNullOrBlank()
    }

    override fun getAdNetworkId(): String {
        // Yields an empty string before any appid was read or after onInvalidate.
        return appId ?: ""
    }

    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        // load reads appid again instead of trusting checkAndInitializeSdk, so a missing or blank
        // id fails here with ADAPTER_CONFIGURATION_ERROR and no AdfurikunInter is created.
        val appId = if (extras.containsKey("appid")) extras["appid"] else null
        this.appId = appId
        if (appId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        //----------------------------------------------
        // インタースティシャルのインスタンス作成＆設定
        //----------------------------------------------
        val inter = AdfurikunInter(appId, context as? Activity)

        // A context that is not an Activity reaches AdfurikunInter as null.
        LogUtil.debug("adfurikun", "$tag: AdfurikunInter init")
        // The listener is attached before load so that prepare results can reach mLoadListener.
        inter.adfurikunInterListener = getInterListener()
        inter.onResume()

        // インタースティシャル広告のロード
        inter.load()
        // Stored only after load is called; the listener relies on appId, not on inter, so
        // callbacks fired during load are still forwarded.
        this.inter = inter
    }

    /**
     * After this, late callbacks fail the non-blank appId check and show reports
     * FULLSCREEN_SHOW_ERROR because inter is null.
     */
    override fun onInvalidate() {
        inter?.onDestroy()
        inter = null
        appId = null
        interListener = null
    }

    override fun getAdView(): View? {
        return null
    }

    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    override fun show() {
        super.show()
        // Local copy lets the mutable property be smart-cast for the null and isPrepared checks.
        val inter = inter
        if (inter != null && inter.isPrepared) {
            inter.play()
        } else {
            // Reached when load never ran, onInvalidate cleared inter, or the ad is not yet
            // prepared.
            mInteractionListener?.onAdFailed(MoPubErrorCode.FULLSCREEN_SHOW_ERROR)
        }
    }

    private fun getInterListener(): AdfurikunInterListener {
        if (interListener == null) {
            interListener = object: AdfurikunInterListener {
                override fun onPrepareFailure(error: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareFailure errorCode=${error?.errorCode}")
                    if (!appId.isNullOrBlank()) {
                        // Every prepare failure maps to NO_FILL; the Adfurikun error code is only
                        // logged.
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                }

                override fun onPrepareSuccess(isManualMode: Boolean) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareSuccess")
                    if (!appId.isNullOrBlank()) {
                        mLoadListener?.onAdLoaded()
                    }
                }

                override fun onAdClose(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")
                    // Interaction events also need data.adfurikunAppId to equal appId, so events
                    // for another app id are ignored.
                    if (!appId.isNullOrBlank() && appId == data.adfurikunAppId) {
                        mInteractionListener?.onAdDismissed()
                    }
                }

                override fun onClick(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onClick appId=${data.adfurikunAppId}")
                    if (!appId.isNullOrBlank() && appId == data.adfurikunAppId) {
                        mInteractionListener?.onAdClicked()
                    }
                }

                // Play failure and finish are only logged; MoPub gets no callback for them.
                override fun onFailedPlaying(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
                }

                override fun onFinishedPlaying(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
                }

                override fun onStartPlaying(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")
                    if (!appId.isNullOrBlank() && appId == data.adfurikunAppId) {
                        // Shown and impression are both reported at play start, in that order.
                        mInteractionListener?.onAdShown()
                        mInteractionListener?.onAdImpression()
                    }
                }

                override fun onStartShowing(data: InterData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onStartShowing appId=${data.adfurikunAppId}")
                }
            }
        }
        // Safe to unwrap because the field was assigned just above whenever it was null.
        return interListener!!
    }

}
