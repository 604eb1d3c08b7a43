/*
 * Adapts Adfurikun rewarded movies to MoPub's full-screen ad interface. MoPub calls
 * checkAndInitializeSdk and load, which read the "appid" extra into mAppId. load then creates an
 * AdfurikunMovieReward wired to one lazily built listener, and show plays it once it is prepared.
 * The listener turns Adfurikun callbacks into MoPub load and interaction callbacks, passing
 * playback events on only when they match the stored appId. onInvalidate releases the movie reward
 * and clears mAppId and the listener, so the next load starts fresh.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubReward : BaseAd() {
    private val tag = AdfurikunMoPubReward::class.java.simpleName

    private var movieReward: AdfurikunMovieReward? = null
    private var movieRewardListener:AdfurikunMovieRewardListener? = null
    private var mAppId: String? = null

    /**
     * Creates the listener on first use and returns that same instance until onInvalidate nulls
     * it. Its callbacks read mAppId when they fire, not when the listener is built.
     */
    private fun obtainListener() : AdfurikunMovieRewardListener {
        if(movieRewardListener == null){
            movieRewardListener = object: AdfurikunMovieRewardListener {

                override fun onAdClose(movieRewardData: MovieRewardData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onAdClose appId=" + movieRewardData.adfurikunAppId)
                    val appId = mAppId
                    // Drops playback events for another appId, and any event that arrives after
                    // onInvalidate has set mAppId to null.
                    if (appId != null && !appId.isBlank() && mAppId == movieRewardData.adfurikunAppId) {
                        mInteractionListener?.onAdDismissed()
                    }
                }

                override fun onFailedPlaying(movieRewardData: MovieRewardData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFailedPlaying appId=" + movieRewardData.adfurikunAppId)
                    val appId = mAppId
                    if (appId != null && !appId.isBlank() && mAppId == movieRewardData.adfurikunAppId) {
                        mInteractionListener?.onAdFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR)
                    }
                }

                override fun onFinishedPlaying(movieRewardData: MovieRewardData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFinishedPlaying appId=" + movieRewardData.adfurikunAppId)
                    val appId = mAppId
                    if (appId != null && !appId.isBlank() && mAppId == movieRewardData.adfurikunAppId) {
                        // Reports completion with a MoPubReward.success that has an empty label
                        // and an amount of 0.
                        mInteractionListener?.onAdComplete(MoPubReward.success("", 0))
                    }
                }

                override fun onPrepareFailure(errorData: AdfurikunMovieError?) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareFailure errorCode=" + errorData?.errorCode)
                    val appId = mAppId
                    // Load results only require that some appId is set; they are not matched
                    // against an appId, because the failure callback carries no MovieRewardData.
                    if (appId != null && !appId.isBlank()) {
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                }

                override fun onPrepareSuccess(isManualMode: Boolean) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareSuccess")
                    val appId = mAppId
                    if (appId != null && !appId.isBlank()) {
                        mLoadListener?.onAdLoaded()
                    }
                }

                override fun onStartPlaying(movieRewardData: MovieRewardData) {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onStartPlaying appId=" + movieRewardData.adfurikunAppId)
                    val appId = mAppId
                    if (appId != null && !appId.isBlank() && mAppId == movieRewardData.adfurikunAppId) {
                        // Playback start is reported to MoPub as an impression, then as shown.
                        mInteractionListener?.onAdImpression()
                        mInteractionListener?.onAdShown()
                    }
                }
            }
        }
        return movieRewardListener!!
    }

    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: checkAndInitializeSdk No extras provided")
            return false
        }

        // Stores the extra in mAppId, so getAdNetworkId can return it before load runs. The method
        // returns true only for a present, non-blank value; empty extras return false and leave
        // mAppId unchanged.
        mAppId = if(extras.containsKey("appid")) extras["appid"] else null
        return mAppId != null && !mAppId.isNullOrBlank()
    }

    override fun getAdNetworkId(): String {
        // Returns an empty string when no appId is set.
        return mAppId ?: ""
    }

    override fun getAdView(): View? = null

    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        val appId = if(extras.containsKey("appid")) extras["appid"] else null
        mAppId = appId
        // By this point mAppId already holds the null or blank value, so a listener left from an
        // earlier load ignores its callbacks.
        if (appId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", tag + ": load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // A context that is not an Activity is passed on as null.
        val movieReward = AdfurikunMovieReward(appId, context as? Activity)
        LogUtil.debug("adfurikun", "$tag: AdfurikunMovieReward init")
        movieReward.setAdfurikunMovieRewardListener(obtainListener())
        movieReward.onResume()
        movieReward.load()
        // The instance is stored only after load() has been started; the listener callbacks do not
        // read this field.
        this.movieReward = movieReward
    }

    override fun onInvalidate() {
        // Destroys the current movie reward. Clearing movieRewardListener makes obtainListener
        // build a new one on the next load.
        this.movieReward?.onDestroy()
        this.movieReward = null
        mAppId = null
        movieRewardListener = null
    }

    override fun show() {
        super.show()
        // If load never created a movie reward, or it is not yet prepared, MoPub gets
        // FULLSCREEN_SHOW_ERROR instead of playback.
        if (movieReward?.isPrepared() == true) {
            movieReward?.play()
        } else {
            mInteractionListener?.onAdFailed(MoPubErrorCode.FULLSCREEN_SHOW_ERROR)
        }
    }

    override fun getLifecycleListener(): LifecycleListener? = null

}
