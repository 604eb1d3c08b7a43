// Adfurikun SDK 本体の代わり: 動画ネイティブ広告 (旧 API AdfurikunMovieNativeAd) の読み込み、再生ビュー、Activity のライフサイクル監視。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/** 広告枠の読み込み: ワーカーの結果を動画ネイティブのロードリスナーへ渡す */
class AdfurikunMovieNativeAdBase(private val appId: String?, private val viewHolder: AdfurikunViewHolder) : AdNetworkWorkerCommon.Listener {

    var mMediator: AdfurikunMediator? = AdfurikunMediator(AdfurikunSdk.getCurrentActivity(), appId, AdNetworkWorkerCommon.AdType.MovieNative)
        .also { it.listener = this }
    private var loadListener: AdfurikunMovieNativeAdLoadListener? = null

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunMovieNativeAdLoadListener?) {
        loadListener = listener
    }

    fun addCustomEventExtras(extras: Bundle?) {
        LogUtil.detail("adfurikun", "$appId: custom event extras $extras")
    }

    fun load() {
        if (mMediator?.load() != true) {
            loadListener?.onNativeAdLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), appId)
        }
    }

    override fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) {
        (worker as? NativeAdWorker)?.setup(viewHolder.width, viewHolder.height)
        loadListener?.onNativeAdLoadFinish(adInfo as? AdfurikunMovieNativeAdInfo, appId)
    }

    override fun onLoadFail(worker: AdNetworkWorkerCommon, error: AdNetworkError) {
        loadListener?.onNativeAdLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD, error.errorCode, error.errorMessage), appId)
    }

    fun resume() = mMediator?.resume()
    fun pause() = mMediator?.pause()

    fun remove() {
        mMediator?.destroy()
        mMediator = null
    }
}

/** 読み込んだ広告のビュー (Five は FiveParts の中) を載せて再生する */
class AdfurikunMovieNativeAdMoviePlayerView(activity: Activity, private val viewHolder: AdfurikunViewHolder) : FrameLayout(activity) {

    private var adInfo: AdfurikunMovieNativeAdInfo? = null
    private var autoCenterAlign = false

    private val worker: NativeAdWorker?
        get() = adInfo?.worker as? NativeAdWorker

    fun prepare(info: AdfurikunMovieNativeAdInfo) {
        adInfo = info
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunMovieNativeAdVideoListener?) {
        worker?.setAdfurikunNativeAdVideoListener(listener)
    }

    fun play(params: Map<String, String>?) {
        val view = adInfo?.parts?.fiveAdNative ?: worker?.getNativeAdView() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        removeAllViews()
        addView(view, LayoutParams(viewHolder.width, viewHolder.height, if (autoCenterAlign) Gravity.CENTER else Gravity.NO_GRAVITY))
        worker?.play()
    }

    fun changeAdSize(width: Int, height: Int) {
        viewHolder.width = width
        viewHolder.height = height
        worker?.changeAdSize(width, height)
    }

    fun setAutoCenterAlign(autoCenterAlign: Boolean) {
        this.autoCenterAlign = autoCenterAlign
    }

    fun resume() {}
    fun pause() {}

    fun destroy() {
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
        adInfo = null
    }
}

/** mHolderActivity のライフサイクルを on* へ渡す */
abstract class AdfurikunLifeCycleObserver {
    var mInfo: String? = null
    var mHolderActivity: Activity? = null
        set(activity) {
            field = activity
            activity?.application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(a: Activity) { if (a === mHolderActivity) onStart() }
                override fun onActivityResumed(a: Activity) { if (a === mHolderActivity) onResume() }
                override fun onActivityPaused(a: Activity) { if (a === mHolderActivity) onPause() }
                override fun onActivityStopped(a: Activity) { if (a === mHolderActivity) onStop() }
                override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(a: Activity) { if (a === mHolderActivity) onDestroy() }
            })
        }

    abstract fun onResume()
    abstract fun onPause()
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onDestroy()
}
