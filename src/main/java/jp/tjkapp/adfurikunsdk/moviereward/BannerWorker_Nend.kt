/*
 * Drives a Nend banner or rectangle view for the network key given at construction. initWorker
 * builds one NendAdView from the api_key and adspot_id options, sizes it 300x250 dp for rectangles
 * or 320x50 dp otherwise, and attaches the shared information listener. preload then only clears
 * mIsLoading and asks that same view to load again. onReceiveAd sets mIsLoading back to true, so
 * isPrepared turns true only after a successful receive. pause and resume are forwarded to the
 * view after the base handling.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import net.nend.android.NendAdInformationListener
import net.nend.android.NendAdView

/**
 * The network key comes from the caller, and getAdNetworkKey returns it unchanged.
 */
open class BannerWorker_Nend(private val adNetworkKey: String) : BannerWorker() {
    /**
     * Created once in initWorker and reused for every load; stays null if the activity or either
     * option was missing.
     */
    private var nendAdView: NendAdView? = null
    private var informationListener: NendAdInformationListener? = null

    override fun getAdNetworkName(): String {
        return "Nend"
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    /*
     * 初期化
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getActivity()
        if (activity != null) {
            val apiKey = getOptions()?.getString("api_key")
            val spotId = getOptions()?.getString("adspot_id")
            // Both options are required; without them nendAdView stays null, so isPrepared is
            // false and play reports a failure.
            if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: init is failed. api_key or spot_id is empty")
                return
            }
            nendAdView = NendAdView(
                activity,
                spotId.toInt(),
                apiKey
            )
            // Sizes are given in dp and converted to pixels, e.g. a non-rectangle view gets 320 by
            // 50 dp.
            nendAdView?.layoutParams =
                ViewGroup.LayoutParams(
                    Util.convertDpToPx(activity, if (isRectangle()) 300 else 320),
                    Util.convertDpToPx(activity, if (isRectangle()) 250 else 50)
                )
            nendAdView?.setListener(getInformationListener())
        }
    }

    /*
     * パラメータ項目の検証
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        return try {
            // The apply block runs only for its side effect: its non-local return makes
            // isCheckParams return false when adspot_id is missing or not an integer, such as
            // "abc", even with a valid api_key; otherwise the api_key check decides.
            options != null && isAdNetworkParamsValid(options.getString("api_key")).apply {
                options.getString("adspot_id")?.toIntOrNull() ?: return false
            }
        } catch (e: Exception) {
            false
        }
    }

    /*
     * SDKが有効無効の判断
     */
    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "net.nend.android.NendAdVideo")
    }

    /*
     * 広告の準備完了判定
     */
    override fun isPrepared(): Boolean {
        // mIsLoading is set false when a load starts and true in onReceiveAd, so here it means an
        // ad was received.
        return (nendAdView != null && mIsLoading).apply {
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $this")
        }
    }

    /*
     * 広告の配信
     */
    override fun play() {
        if (nendAdView != null) {
            if (isPlaying()) {
                // nop
            } else {
                setIsPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /*
     * 広告読み込み
     */
    override fun preload() {
        loadBannerAd()
    }

    override fun pause() {
        super.pause()
        nendAdView?.pause()
        LogUtil.detail("adfurikun", "${getLogPrefix()}: pause")
    }

    override fun resume() {
        super.resume()
        nendAdView?.resume()
        LogUtil.detail("adfurikun", "${getLogPrefix()}: resume")
    }

    override fun destroy() {
        super.destroy()
        // Only drops the reference, after the base destroy.
        if (nendAdView != null) {
            nendAdView = null
        }
    }

    override fun getNativeAdView(): View? {
        return nendAdView
    }

    /*
     * テストモード関連(若干非対応)
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    private fun getInformationListener(): NendAdInformationListener? {
        var listener = informationListener
        if (listener == null) {
            listener = object : NendAdInformationListener {
                override fun onReceiveAd(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onReceiveAd")
                    // isBanner picks banner ad info, else rectangle ad info, for the success
                    // notification.
                    val adInfo = if (isBanner()) {
                        AdfurikunBannerAdInfo(this@BannerWorker_Nend, getAdNetworkKey(), "")
                    } else {
                        AdfurikunRectangleAdInfo(this@BannerWorker_Nend, getAdNetworkKey(), "")
                    }
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyLoadSuccess(adInfo)
                    // Set after notifySuccess, so code running inside that notification still sees
                    // the previous value.
                    mIsLoading = true
                }

                override fun onFailedToReceiveAd(nendAdView: NendAdView) {
                    val nendError = nendAdView.nendError
                    // Nend gives only a message here, so the load-fail report and the notified
                    // error carry no error code.
                    sendLoadFail(getAdNetworkKey(), errorMessage = nendError.message)
                    notifyLoadFail(AdNetworkError(getAdNetworkKey(), errorMessage = nendError.message))
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: NendAdInformationListener.onFailedToReceiveAd errorMessage=${nendError.message}"
                    )
                }

                override fun onClick(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onClick")
                    notifyClick()
                }

                override fun onInformationButtonClick(nendAdView: NendAdView) {
                    LogUtil.debug(
                        "adfurikun",
                        "${getLogPrefix()}: NendAdInformationListener.onInformationButtonClick"
                    )
                }

                override fun onDismissScreen(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onDismissScreen")
                }
            }
            informationListener = listener
        }
        return listener
    }

    private fun loadBannerAd() {
        // Without an activity the load is skipped and mIsLoading keeps its previous value.
        getActivity() ?: return
        // Cleared before loading so isPrepared reads false until onReceiveAd; if nendAdView is
        // null, nothing loads.
        mIsLoading = false
        nendAdView?.loadAd()
    }
}
