/*
 * Connects the maio SDK to the worker framework. initWorker needs an activity, a media_id and a
 * spot_id. With all three it sets test mode, starts the SDK and registers one shared listener that
 * turns maio callbacks into start, finish, fail and close notices. preload checks MaioAds.canShow
 * every 3 seconds until it is true or the retry time from mRetryInterval runs out. isPrepared and
 * play both use the spot_id saved by initWorker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener

open class AdNetworkWorker_Maio(override val adNetworkKey: String) : AdNetworkWorker() {

    private var mAdsListener: MaioAdsListener? = null
    /**
     * Set in initWorker. While it is null or blank, isPrepared returns false and preload returns
     * at once.
     */
    private var spotId: String? = null

    /**
     * Created on first read, so the listener passed to init and the one set again in play are the
     * same object.
     */
    private val adsListener: MaioAdsListener
        get() {
            if (mAdsListener == null) {
                mAdsListener = object : MaioAdsListener {
                    override fun onInitialized() {
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onInitialized")
                    }

                    override fun onChangedCanShow(zoneEid: String, newValue: Boolean) {
                        // 広告の読み込み準備ができたら呼ばれます。
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onChangedCanShow: zoneEid:$zoneEid, value:$newValue")
                    }

                    override fun onOpenAd(zoneEid: String) {
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onOpenAd: zoneEid:$zoneEid")
                    }

                    override fun onStartedAd(zoneEid: String) {
                        // 広告の再生が開始されたら呼ばれます。
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onStartedAd: zoneEid:$zoneEid")

                        notifyStartPlaying()
                    }

                    // A skipped reward ad counts as a failed play and a full play counts as
                    // finished. A skipped ad that is not a reward is reported as neither.
                    override fun onFinishedAd(playtime: Int, skipped: Boolean, duration: Int, zoneEid: String) {
                        // 広告の再生が終了したら呼ばれます。
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onFinishedAd: zoneEid:$zoneEid")

                        if (skipped && isReward()) {
                            notifyFailedPlaying()
                        } else if (!skipped) {
                            notifyFinishPlaying()
                        }
                    }

                    override fun onClosedAd(zoneEid: String) {
                        // 広告が閉じられたら呼ばれます。
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onClosedAd: zoneEid:$zoneEid")

                        // Closing sends the close notice and clears the open state, which
                        // isPrepared checks.
                        notifyAdClose()
                        closeThisNetwork()
                    }

                    override fun onClickedAd(zoneEid: String) {
                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onClickedAd: zoneEid:$zoneEid")
                    }

                    override fun onFailed(reason: FailNotificationReason, zoneEid: String) {

                        LogUtil.debug("adfurikun", "$logTag: MaioAdsListener.onFailed: reason:${reason.name}, zoneEid:$zoneEid")

                        // A failure ends a play only while this network is open; otherwise it is
                        // just logged. The enum ordinal is passed as the error code.
                        if (isOpenThisNetwork) {
                            failedPlay(reason.ordinal, "")
                            closeThisNetwork()
                        }
                    }
                }
            }

            return mAdsListener as MaioAdsListener
        }

    /**
     * ネットワーク毎にSDKの初期化などを実装します。
     */
    override fun initWorker() {
        // 各広告ネットワーク毎に初期化メソッドを実装。
        LogUtil.debug("adfurikun", "$logTag: maio init")

        // Any missing prerequisite returns early, without starting maio or setting mSdkVersion.
        val activity = getActivity() ?: return

        val mediaId = params?.getString("media_id") ?: run {
            LogUtil.debug("adfurikun", "$logTag: init is failed. media_id is empty")
            return
        }

        spotId = params?.getString("spot_id")
        if (spotId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "$logTag: init is failed. spot_id is empty")
            return
        }

        // SDK-wide test mode forces maio test mode on; otherwise this worker's own setting is
        // used.
        MaioAds.setAdTestMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
        MaioAds.init(activity, mediaId, adsListener)
        MaioAds.setMaioAdsListener(adsListener)

        mSdkVersion = MaioAds.getSdkVersion()
        LogUtil.debug("adfurikun", "$logTag: >>>>>> sdk_version:$mSdkVersion")
    }

    /**
     * パラメタのチェックを行い適格の有無をチェックして返す。
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        try {
            val ret = options?.let {
                // Both media_id and spot_id must pass the validity check. A null bundle or any
                // exception gives false.
                isAdNetworkParamsValid(it.getString("media_id"))
                        && isAdNetworkParamsValid(it.getString("spot_id"))
            } ?: false

            return ret
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 広告が読み込み済みであるかを確認して返す
     *
     * @return true / false
     */
    override fun isPrepared(): Boolean {
        // Stays false while an ad from this network is open, even if maio could show another.
        val ret = !spotId.isNullOrBlank() && MaioAds.canShow(spotId) && !isOpenThisNetwork
        LogUtil.debug("adfurikun", "$logTag: try isPrepared: $ret")
        return ret
    }

    /**
     * 準備済みの広告をnetworkから配信します。
     * 準備済みの状態を確認するためにはisPrepared()を使用してください。
     */
    override fun play() {
        super.play()

        // The listener is set again just before show, so callbacks for this play reach this
        // worker.
        MaioAds.setMaioAdsListener(adsListener)
        MaioAds.show(spotId)

        openThisNetwork(true)
    }

    override fun preload() {
        // Resetting the count gives each fresh preload the full retry time.
        mRetryLoad = 0
        preloadWithRetry()
    }

    // canShow() がtrueになるまで3秒おきにリトライする
    private fun preloadWithRetry() {

        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logTag : preload() already loading. skip")
            return
        }

        if (spotId.isNullOrBlank()) {
            return
        }

        super.preload()

        // Succeeds at once when maio can already show an ad.
        if (isPrepared()) {
            notifyPrepareSuccess()
            return
        }

        // Elapsed time is worked out from the retry count. Example: with mRetryInterval 10, counts
        // 0 to 3 (0 to 9000 ms) are below 10000 ms and schedule another try, and count 4 (12000
        // ms) times out.
        val timeAll: Long = mRetryLoad * 3000L
        val retryMax: Long = mRetryInterval * 1000L

        if (timeAll >= retryMax) {
            LogUtil.detail("adfurikun", "$logTag: Retry Time Out")
            sendLoadFail(adNetworkKey, isTimeout = true)
            failedLoad(AdNetworkError(adNetworkKey))
        } else {
            mRetryLoad++

            val r = object : Runnable {
                override fun run() {
                    // mIsLoading must be cleared here, or the guard at the top would end the retry
                    // at once.
                    mIsLoading = false
                    preloadWithRetry()
                }
            }

            val timeInterval: Long = 3000
            AdfurikunSdk.runOnMainThread(r, timeInterval)

            LogUtil.detail("adfurikun", "$logTag: !canShow() Retry")
        }
    }

    override val adNetworkName: String
        get() = "Maio"

    override val isProvideTestMode: Boolean
        get() = true

    override val isEnable: Boolean
        get() {
            // Passes the maio SDK class name to the base check.
            return isEnable(adNetworkKey, "jp.maio.sdk.android.MaioAds")
        }
}
