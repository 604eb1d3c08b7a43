/*
 * Wraps a video native ad for one activity: it loads ads through AdfurikunMovieNativeAdBase, plays
 * them in AdfurikunMovieNativeAdMoviePlayerView, and can float the player over the activity's
 * content. A load result reaches localLoadListener, which stores adInfo and passes it to the app's
 * listener; play() then hands that adInfo to the player and clears it. Placement works by wrapping
 * the player in a FrameLayout tagged with viewTag inside one shared RelativeLayout root.
 * changeAdSize, move, setGravity and fitWidth all edit that FrameLayout's RelativeLayout params,
 * so overlayOnActivity must be called before them. Nearly every public call is posted to the UI
 * thread through mHolderActivity, and pause, resume and remove go to both the loader and the
 * player.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

@Deprecated(message = "Use the new AdfurikunNativeAd class", replaceWith = ReplaceWith("AdfurikunNativeAd"))
class AdfurikunMovieNativeAd @Deprecated("", ReplaceWith("AdfurikunNativeAd(activity, mAppId, width, height)"))
@JvmOverloads
constructor(activity: Activity?, mAppId: String?, width: Int = 320, height: Int = 180, tag: String = "0") : AdfurikunLifeCycleObserver() {

    private var loadListener: AdfurikunMovieNativeAdLoadListener? = null
    /**
     * Created lazily on each read while null, so it comes back after remove() clears it. A
     * non-null result is stored before the app listener runs, so isPrepared() is already true
     * inside onNativeAdLoadFinish. A null result is only logged, and the app listener is not told.
     */
    private var localLoadListener: AdfurikunMovieNativeAdLoadListener? = null
        get() {
            if (field == null) {
                field = object : AdfurikunMovieNativeAdLoadListener {
                    override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) {
                        loadListener?.onNativeAdLoadError(error, appId)
                    }

                    override fun onNativeAdLoadFinish(adInfo: AdfurikunMovieNativeAdInfo?, appId: String?) {
                        if (adInfo != null) {
                            this@AdfurikunMovieNativeAd.adInfo = adInfo
                            loadListener?.onNativeAdLoadFinish(adInfo, appId)
                        } else {
                            Log.d("adfurikun", "onNativeAdLoadFinish adInfo is null")
                        }
                    }
                }
            }
            return field
        }

    private var videoListener: AdfurikunMovieNativeAdVideoListener? = null
    private var adInfo: AdfurikunMovieNativeAdInfo? = null
    internal var overlayLayout: FrameLayout? = null

    private val appId: String?
    private val tag: String

    internal var viewHolder: AdfurikunViewHolder? = null
    private var baseAd: AdfurikunMovieNativeAdBase? = null
    internal var moviePlayerView: AdfurikunMovieNativeAdMoviePlayerView? = null

    init {
        appId = mAppId
        this.tag = tag

        // With no activity, viewHolder, baseAd and moviePlayerView stay null, so every later call
        // reaches only null-safe branches and does nothing.
        if (activity != null) {
            AdfurikunEventTracker.setInitTime(mAppId)
            AdfurikunSdk.init(activity)
            mInfo = TAG
            mHolderActivity = activity

            viewHolder = Util.createViewHolder(activity, width, height)

            baseAd = AdfurikunMovieNativeAdBase(mAppId, viewHolder!!)
            moviePlayerView = AdfurikunMovieNativeAdMoviePlayerView(activity, viewHolder!!)

        } else {
            LogUtil.debug_e("adfurikun", "AdfurikunMovieNativeAd: activity is null can not init!")
        }
    }

    /**
     * The tag depends only on appId, so two instances with the same appId find the same overlay in
     * the shared root.
     */
    internal val viewTag: String
        get() = "AdfurikunMoiveNativeAdView_$appId"

    /** @suppress */
    @Deprecated("")
    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunMovieNativeAdLoadListener?) {
        loadListener = listener
        // baseAd receives only the relaying listener, and only here, so this must run before
        // load() or adInfo is never captured.
        baseAd?.setAdfurikunNativeAdLoadListener(localLoadListener)
    }

    /** @suppress */
    @Deprecated("")
    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        videoListener = listener
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun addCustomEventExtras(params: Bundle?) {
        baseAd?.addCustomEventExtras(params)
    }

    /** @suppress */
    @Deprecated("")
    fun setTrackingId(trackingId: Map<String, String>?) {
        baseAd?.let {
            it.mMediator?.setTrackingIdInfo(trackingId)
        }
    }

    @Synchronized
    fun getAdInfo(): AdfurikunMovieNativeAdInfo? {
        return this.adInfo
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun load() {
        // A missing listener is only logged, and the load still goes ahead.
        if (loadListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener.")
        }
        // Posted to the UI thread, so load() returns before the load starts.
        mHolderActivity?.runOnUiThread {
            baseAd?.load()
        }
    }

    @Deprecated("")
    internal fun prepareWorkerOnly(worker: NativeAdWorker?) {
        // Reads the field once, so the null check and the call see the same listener.
        val listener = videoListener
        if (listener != null && worker != null) {
            worker.setAdfurikunNativeAdVideoListener(listener)
        }
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun play() {
        play(null)
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun play(params: Map<String, String>?) {
        if (videoListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdVideoListener is null. Please call to setAdfurikunNativeAdVideoListener.")
        }
        mHolderActivity?.runOnUiThread {
            moviePlayerView?.let { player ->
                try {
                    // preparePlayer uses up the stored adInfo. Any exception from preparing or
                    // playing is swallowed, so the caller gets no signal when playback fails.
                    preparePlayer()
                    player.play(params)
                } catch (e: Exception) {
                }
            }
        }
    }

    @Synchronized
    fun getNativeAdView(): View? {
        return moviePlayerView
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun releaseNativeAdView() {
        moviePlayerView?.destroy()
    }

    fun getTag(): String {
        return tag
    }

    @Deprecated("")
    private fun preparePlayer() {
        // Without a stored adInfo the player is not re-prepared, and play() plays whatever it was
        // given before.
        adInfo?.let { info ->
            moviePlayerView?.let {
                it.prepare(info)
                it.setAdfurikunNativeAdVideoListener(videoListener)
            }
        }
        // Cleared even when there is no player, so each loaded ad can be prepared once and
        // isPrepared() stays false until the next successful load.
        adInfo = null
    }

    @Synchronized
    fun isPrepared(): Boolean {
        return adInfo != null
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        mHolderActivity?.runOnUiThread {
            viewHolder?.width = width
            viewHolder?.height = height

            // Only RelativeLayout params are resized, which are the kind overlayOnActivity sets.
            // An overlay with other params keeps its old size.
            overlayLayout?.let {
                val params = it.getLayoutParams()
                if (params is RelativeLayout.LayoutParams) {
                    params.width = width
                    params.height = height
                    it.setLayoutParams(params)
                }
            }

            moviePlayerView?.changeAdSize(width, height)
        }
    }

    /** @suppress */
    @Deprecated("")
    fun setIsAutoCenterAlign(autoCenterAlign: Boolean) {
        moviePlayerView?.setAutoCenterAlign(autoCenterAlign)
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun overlayOnActivity() {
        overlayOnActivity(0, 0)
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun overlayOnActivity(x: Int, y: Int) {
        mHolderActivity?.let { activity ->
            activity.runOnUiThread {
                moviePlayerView?.let { player ->
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.leftMargin = x
                    params.topMargin = y
                    // The WRAP_CONTENT size above is replaced by the holder's current size, which
                    // starts as the constructor size (320x180 by default).
                    viewHolder?.let {
                        params.width = it.width
                        params.height = it.height
                    }

                    // After the first call the existing wrapper is reused and only its position
                    // and size change, so the player is never added to a second parent.
                    if (overlayLayout != null) {
                        overlayLayout?.setLayoutParams(params)
                    } else {
                        overlayLayout = FrameLayout(activity)
                        overlayLayout?.addView(player)
                        overlayLayout?.setTag(viewTag)
                        overlayLayout?.setLayoutParams(params)
                    }

                    var rootLayout = getOrCreateRootLayout(activity)
                    val view = rootLayout.findViewWithTag<View?>(viewTag)
                    // The wrapper is added only if no view with this tag is in the root yet, so
                    // repeated calls do not add it twice.
                    if (view == null) {
                        rootLayout.addView(overlayLayout)
                    }
                }
            }
        }
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int) {
        val size = getWindowSize(mHolderActivity)
        setGravity(horizontalGravity, verticalGravity, size.x.toFloat(), size.y.toFloat())
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int, windowWidth: Float, windowHeight: Float) {
        mHolderActivity?.runOnUiThread {
            getOrCreateRootLayout(mHolderActivity).findViewWithTag<FrameLayout?>(viewTag)?.let {
                val params = it.getLayoutParams() as RelativeLayout.LayoutParams

                // Multiplying by the same window size it was divided by gives back about the
                // current size: for 320 wide in a 1080 window, scaleW ≈ 0.296 and changedW ≈ 320.
                // Rounding down can make it one pixel less.
                val scaleW = params.width.toDouble() / windowWidth
                val changedW = (windowWidth * scaleW).toInt()
                val scaleH = params.height.toDouble() / windowHeight
                val changedH = (windowHeight * scaleH).toInt()

                // Example for gravity 1 with window 1080 and view 320: (1080 - 320) / 2 = 380.
                val x = calculateGravityOffset(horizontalGravity, windowWidth, changedW.toFloat()).toInt()
                val y = calculateGravityOffset(verticalGravity, windowHeight, changedH.toFloat()).toInt()

                // Both calls post again to the UI thread, so they run after this runnable ends.
                changeAdSize(changedW, changedH)
                move(x, y)
            }
        }
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun fitWidth(verticalGravity: Int) {
        fitWidth(verticalGravity, getWindowSize(mHolderActivity).y.toFloat())
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun fitWidth(verticalGravity: Int, height: Float) {
        mHolderActivity?.runOnUiThread {
            getOrCreateRootLayout(mHolderActivity).findViewWithTag<FrameLayout?>(viewTag)?.let {
                val params = it.getLayoutParams() as RelativeLayout.LayoutParams
                // For a 320x180 overlay the ratio is 0.5625, so in a 1080 wide window fY = 607
                // (607.5 rounded down).
                val aspectRatio = 1.0 * params.height / params.width

                val windowSize = getWindowSize(mHolderActivity)
                val fY = (windowSize.x * aspectRatio).toInt()
                // The vertical offset uses the caller's height, while the new width always comes
                // from the decor view.
                val y = calculateGravityOffset(verticalGravity, height, fY.toFloat()).toInt()

                changeAdSize(windowSize.x, fY)
                move(0, y)
            }
        }
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun move(leftMargin: Int, topMargin: Int) {
        mHolderActivity?.runOnUiThread {
            val root = getOrCreateRootLayout(mHolderActivity)
            root.findViewWithTag<FrameLayout?>(viewTag)?.let {
                val params = it.getLayoutParams() as RelativeLayout.LayoutParams
                params.leftMargin = leftMargin
                params.topMargin = topMargin
                it.setLayoutParams(params)
            }
        }
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun pause() {
        onPause()
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun resume() {
        onResume()
    }

    /** @suppress */
    @Deprecated("")
    @Synchronized
    fun remove() {
        // Tears everything down on the UI thread. Afterwards every method finds null fields and
        // does nothing until a new instance is made.
        mHolderActivity?.runOnUiThread {
            moviePlayerView?.let {
                it.destroy()
                moviePlayerView = null
            }
            overlayLayout?.let {
                // The wrapper is detached from the shared root, so a later instance with the same
                // appId can add its own overlay.
                val parent = it.parent
                if (parent is ViewGroup) {
                    parent.removeView(it)
                }
                overlayLayout = null
            }

            baseAd?.remove()
            loadListener = null
            localLoadListener = null
            videoListener = null
            adInfo = null
            viewHolder = null
            baseAd = null
        }
    }

    /** @suppress */
    @Deprecated("")
    private fun getWindowSize(activity: Activity?): Point {
        // The decor view's size is zero before the first layout pass, so the gravity and fit math
        // then works against a 0x0 window.
        activity?.window?.decorView?.let {
            return Point(it.width, it.height)
        } ?: return Point(0, 0)
    }

    /** @suppress */
    @Deprecated("")
    private fun calculateGravityOffset(gravity: Int, windowSize: Float, viewSize: Float): Float {
        // 1: centered, 2: aligned to the far edge, anything else: aligned to the near edge
        return when (gravity) {
            1 -> {
                (windowSize - viewSize) / 2
            }
            // Example for gravity 2 with window 1080 and view 320: the offset is 760, so the
            // view's far edge meets the window edge.
            2 -> {
                windowSize - viewSize
            }
            else -> {
                0f
            }
        }
    }

    /**
     * pause() and resume() come here as well. The work is posted to the UI thread so the loader
     * and player change state on it.
     */
    override fun onResume() {
        mHolderActivity?.runOnUiThread {
            baseAd?.resume()
            moviePlayerView?.resume()
        }
    }

    override fun onPause() {
        mHolderActivity?.runOnUiThread {
            baseAd?.pause()
            moviePlayerView?.pause()
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    companion object {
        private val TAG = AdfurikunMovieNativeAd::class.java.simpleName

        /**
         * Synchronized on the companion, so two instances racing on one activity cannot both
         * create a root. The root is looked up by its tag in the decor view and created only when
         * missing.
         */
        @Synchronized
        internal fun getOrCreateRootLayout(activity: Activity?): RelativeLayout {
            activity?.window?.decorView?.findViewWithTag<RelativeLayout?>("AdfurikunMoiveNativeAdViewRoot")?.let {
                return it
            }
            val rootLayout = RelativeLayout(activity)
            rootLayout.setTag("AdfurikunMoiveNativeAdViewRoot")
            // The new root fills the content area through addContentView, so margins set by move()
            // are measured from its top-left corner.
            val rootParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            activity?.addContentView(rootLayout, rootParams)
            return rootLayout
        }
    }
}
