// Adfurikun SDK 本体の代わり: 全ワーカー (動画・バナー・レクタングル・ネイティブ) の共通部分。
// ホストが init() で渡す Activity・パラメタ・広告の種類・リスナーと、読み込み中・再生中の状態を持ち、
// notify* をホストのリスナーへ渡す。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

abstract class AdNetworkWorkerCommon {

    enum class MediaType { Image, Movie, Unknown }

    enum class AdType { Reward, Interstitial, Banner, Rectangle, Native, MovieNative }

    /** ホスト (SDK 本体) がワーカーに登録するリスナー */
    interface Listener {
        fun onPrepareSuccess(worker: AdNetworkWorkerCommon, adInfo: AdfurikunNativeAdInfo?) {}
        fun onLoadFail(worker: AdNetworkWorkerCommon, error: AdNetworkError) {}
        fun onStartPlaying(worker: AdNetworkWorkerCommon) {}
        fun onFinishPlaying(worker: AdNetworkWorkerCommon) {}
        fun onFailedPlaying(worker: AdNetworkWorkerCommon, error: AdfurikunMovieError?) {}
        fun onAdClose(worker: AdNetworkWorkerCommon) {}
        fun onClick(worker: AdNetworkWorkerCommon) {}
        fun onImpression(worker: AdNetworkWorkerCommon) {}
    }

    private var mActivity: Activity? = null
    private var mOptions: Bundle? = null
    var mAdType = AdType.Reward
    var mListener: Listener? = null

    var mIsLoading = false
    var mIsTestMode = false
    var mSdkVersion: String? = ""
    private var mPlaying = false

    /** ホストが呼ぶ: 値を渡してネットワーク毎の初期化をする */
    fun init(activity: Activity?, options: Bundle?, adType: AdType, listener: Listener?) {
        mActivity = activity
        mOptions = options
        mAdType = adType
        mListener = listener
        initWorker()
    }

    abstract fun initWorker()
    abstract fun isCheckParams(options: Bundle?): Boolean
    abstract fun isPrepared(): Boolean

    open fun preload() {
        mIsLoading = true
    }

    open fun play() {
        mPlaying = true
    }

    open fun destroy() {
        mIsLoading = false
        mPlaying = false
    }

    fun getActivity(): Activity? = mActivity
    fun getOptions(): Bundle? = mOptions

    fun isPlaying(): Boolean = mPlaying
    fun setPlaying(playing: Boolean) {
        mPlaying = playing
    }

    fun isAdNetworkParamsValid(value: String?): Boolean = !value.isNullOrBlank()

    /** SDK のクラスがあれば有効 */
    fun isEnable(adNetworkKey: String, className: String): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        LogUtil.debug("adfurikun", "$adNetworkKey: $className is not found")
        false
    }

    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null, isCallbackFailed: Boolean = false, isTimeout: Boolean = false) {
        LogUtil.debug("adfurikun", "$adNetworkKey: load fail code=$errorCode message=$errorMessage callback=$isCallbackFailed timeout=$isTimeout")
    }

    fun notifyLoadSuccess(adInfo: AdfurikunNativeAdInfo?) {
        mIsLoading = false
        mListener?.onPrepareSuccess(this, adInfo)
    }

    fun notifyLoadFail(error: AdNetworkError) {
        mIsLoading = false
        mListener?.onLoadFail(this, error)
    }

    fun notifyClick() {
        mListener?.onClick(this)
    }

    fun notifyMovieFailed(error: AdfurikunMovieError?) {
        mPlaying = false
        mListener?.onFailedPlaying(this, error)
    }

    /** 表示するワーカーの広告ビュー (動画のワーカーには無い) */
    fun adView(): View? = when (this) {
        is BannerWorker -> getNativeAdView()
        is RectangleWorker -> getNativeAdView()
        is NativeAdWorker -> getNativeAdView()
        else -> null
    }

    /** 広告ビューがウインドウに付いた (画面に出た) 時に一度インプレッションを通知する。付いている・ビューが無い時はすぐ */
    fun createViewableChecker() {
        val view = adView()
        if (view == null || view.isAttachedToWindow) {
            mListener?.onImpression(this)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                mListener?.onImpression(this@AdNetworkWorkerCommon)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    protected fun notifyStart() {
        mListener?.onStartPlaying(this)
    }

    protected fun notifyFinish() {
        mListener?.onFinishPlaying(this)
    }

    protected fun notifyClosed() {
        mPlaying = false
        mListener?.onAdClose(this)
    }
}
