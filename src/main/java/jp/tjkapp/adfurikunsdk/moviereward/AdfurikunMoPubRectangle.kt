/*
 * Adapts the Adfurikun rectangle ad to MoPub's BaseAd contract. MoPub calls load, which reads the
 * "appid" extra, builds a fixed-size AdfurikunRectangle and registers two listeners before asking
 * it to load. The load listener starts playback and reports either success or NO_FILL to
 * mLoadListener. The video listener forwards impressions and clicks to mInteractionListener, and
 * getAdView hands MoPub the rectangle's view. onInvalidate destroys the rectangle and clears the
 * cached listeners, so a later load builds fresh ones.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

/**
 * MoPub用のレクタングル広告アダプタ
 *
 */
class AdfurikunMoPubRectangle : BaseAd() {

    private val className = (AdfurikunMoPubRectangle::class.java).simpleName
    private var appId: String? = null
    private var rectangle: AdfurikunRectangle? = null
    private var loadListener: AdfurikunRectangleLoadListener? = null
    private var videoListener: AdfurikunRectangleVideoListener? = null

    /**
     * Created on first access and cached in loadListener, so repeated reads return the same object
     * until onInvalidate resets the cache.
     */
    private val rectangleLoadListener: AdfurikunRectangleLoadListener
        get() {
            if (loadListener == null) {
                loadListener = object : AdfurikunRectangleLoadListener {
                    override fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String?) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=$appId")
                        if (adInfo == null) {
                            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                            return
                        } else {
                            // Playback starts as soon as the ad has loaded, and the play-start
                            // callback below is what reports the impression.
                            rectangle?.play()
                            val rectangleView = rectangle?.rectangleView
                            // Success is reported only once the rectangle has produced a view,
                            // because getAdView returns that view to MoPub. Otherwise the load
                            // counts as NO_FILL.
                            if ((rectangleView == null)
                                    || (mLoadListener == null)) {
                                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                            } else {
                                mLoadListener?.onAdLoaded()
                            }
                        }

                    }

                    override fun onRectangleLoadError(error: AdfurikunMovieError?, appId: String?) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleLoadListener.onRectangleLoadError appId=$appId" +
                                ", errorCode=${error?.errorCode}")
                        // Every Adfurikun load error reaches MoPub as NO_FILL, and the specific
                        // error code is only logged.
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                }
            }
            return loadListener!!
        }

    private val rectangleVideoListener: AdfurikunRectangleVideoListener
        get() {
            if (videoListener == null) {
                videoListener = object : AdfurikunRectangleVideoListener {
                    override fun onRectangleViewPlayStart(appId: String?) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=$appId")
                        mInteractionListener?.onAdImpression()
                    }

                    // Finishing or failing during playback is only logged and is not forwarded to
                    // MoPub.
                    override fun onRectangleViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=$appId")
                    }

                    override fun onRectangleViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=$appId" +
                                ", errorCode=${error?.errorCode}")
                    }

                    override fun onRectangleViewClicked(appId: String?) {
                        LogUtil.debug("adfurikun", "$className: AdfurikunRectangleVideoListener.onRectangleViewClicked appId=$appId")
                        mInteractionListener?.onAdClicked()
                    }
                }
            }
            return videoListener!!
        }

    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        // An empty extras map and a missing or blank "appid" both end the load with
        // ADAPTER_CONFIGURATION_ERROR before any rectangle is created.
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$className: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        appId = if (extras.containsKey("appid")) extras["appid"] else null
        if (appId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "$className: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // The view is sized at 300 by 250 dp, converted to pixels for the device's density.
        val viewWidth = Util.convertDpToPx(context, 300)
        val viewHeight = Util.convertDpToPx(context, 250)
        // A context that is not an Activity is passed on as null.
        val rectangle = AdfurikunRectangle(context as? Activity, appId, viewWidth, viewHeight)
        LogUtil.debug("adfurikun", "$className: AdfurikunRectangle init")
        rectangle.setAdfurikunRectangleLoadListener(rectangleLoadListener)
        rectangle.setAdfurikunRectangleVideoListener(rectangleVideoListener)
        rectangle.load()
        this.rectangle = rectangle
    }

    /**
     * Stores appId as a side effect and returns true only when "appid" is present and not blank.
     * It does no other setup.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$className: checkAndInitializeSdk No extras provided")
            return false
        }
        appId = if (extras.containsKey("appid")) extras["appid"] else null
        return !appId.isNullOrBlank()
    }

    override fun onInvalidate() {
        rectangle?.onDestroy()
        rectangle = null
        appId = null
        loadListener = null
        videoListener = null
    }

    /**
     * With no lifecycle listener, MoPub forwards no Activity lifecycle events to this adapter.
     */
    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    override fun getAdNetworkId(): String {
        // Falls back to an empty string before load sets appId and after onInvalidate clears it.
        return appId ?: ""
    }

    override fun getAdView(): View? {
        return rectangle?.rectangleView
    }
}
