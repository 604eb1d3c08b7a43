/*
 * Serves reward ads built from images whose URLs come from this worker's params, under the current
 * country code. initWorker copies the settings and creates a download manager only when there is
 * at least one URL. preload then walks imageUrls in order through downloadNextImage: a URL with a
 * valid cache entry is taken at once, and any other URL starts a download whose listener moves on
 * to the next URL. When the list runs out, the load succeeds if the manager's prepared file list
 * holds anything and fails otherwise. play hands this worker to AdfurikunRewardAd through a static
 * field, and that screen reports back through the public notify and send methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.text.toIntOrNull

/**
 * 自社広告用。
 */
class AdNetworkWorker_9998 : AdNetworkWorker() {

    /**
     * Keys read from params in initWorker. DEFAULT_CLOSE_SEC replaces a close_sec that is missing,
     * non-numeric or not positive.
     */
    companion object {
        const val KEY_LP_URL = "lp_url"
        const val KEY_PRIVACY_POLICY_URL = "privacy_url"
        const val KEY_CLOSE_SEC = "close_sec"
        const val KEY_PLAYED_EVENT_INTERVAL = "played_event_interval"

        const val DEFAULT_CLOSE_SEC = 5
    }

    private var downloadManager: AdfurikunAdDownloadManager? = null
    /**
     * Position in imageUrls of the URL being checked. It is shared by downloadNextImage, the
     * download listener and the index sent in download events, and it is reset to 0 at the start
     * and end of each pass.
     */
    private var downloadIndex = 0
    private var mDownloadListener: AdfurikunAdDownloadManager.Listener? = null

    val imageUrls: ArrayList<String> = ArrayList()
    var lpUrl: String = ""
    var privacyPolicyUrl: String = ""
    var closeSec: Int = DEFAULT_CLOSE_SEC
    var playedEventInterval = 0

    /**
     * Built on first read and kept in mDownloadListener until destroy. Each finished download is
     * reported and then the chain moves on, so downloads run one after another rather than in
     * parallel.
     */
    private val downloadListener: AdfurikunAdDownloadManager.Listener?
        get() {
            if (mDownloadListener == null) {
                mDownloadListener = object : AdfurikunAdDownloadManager.Listener {
                    override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                        when {
                            response.isCached -> {
                                sendImageRewardDownloadCache(response.contentsUrl)
                            }
                            response.isSuccess -> {
                                sendImageRewardDownloadSuccess(response)
                            }
                            else -> {
                                sendImageRewardDownloadFailed(response)
                            }
                        }

                        // The index is raised only after the event is sent, so the event carries
                        // the index of the URL that just finished.
                        downloadIndex++
                        downloadNextImage()
                    }
                }
            }

            return mDownloadListener
        }

    /**
     * ネットワーク毎にSDKの初期化などを実装します。
     */
    override fun initWorker() {
        // 各広告ネットワーク毎に初期化メソッドを実装。
        LogUtil.debug("adfurikun", "$logTag: init")

        // URLs are appended rather than replaced, so calling initWorker again without destroy
        // keeps the earlier ones.
        params?.let { params ->
            params.getStringArrayList(Util.currentCountryCode)?.let { urls ->
                for (url in urls) {
                    imageUrls.add(url)
                }
            }
        }

        lpUrl = params?.getString(KEY_LP_URL) ?: ""
        privacyPolicyUrl = params?.getString(KEY_PRIVACY_POLICY_URL) ?: ""

        try {
            // For example, "0", "-3", "abc" or a missing key all end as 5, while "8" gives 8.
            closeSec = params?.getString(KEY_CLOSE_SEC)?.toIntOrNull() ?: DEFAULT_CLOSE_SEC
            if (closeSec <= 0) {
                closeSec = DEFAULT_CLOSE_SEC
            }
        } catch (e: Exception) {
        }

        try {
            // A missing or non-numeric value gives 0.
            playedEventInterval = params?.getString(KEY_PLAYED_EVENT_INTERVAL)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        }

        // With no URLs no manager is created, so preload does nothing and preparedAdList stays
        // empty.
        if (imageUrls.isNotEmpty()) {
            downloadManager = AdfurikunAdDownloadManager()
            downloadManager?.init(downloadListener)
        }
    }

    /**
     * パラメタのチェックを行い適格の有無をチェックして返す。
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        // Valid only when the options hold a non-empty URL list under the current country code,
        // the same key initWorker reads.
        var length = options?.getStringArrayList(Util.currentCountryCode)?.size ?: 0
        return length > 0
    }

    /**
     * 広告が読み込み済みであるかを確認して返す
     *
     * @return true / false
     */
    override fun isPrepared(): Boolean {
        // Needs at least one prepared file and no load in progress.
        val ret = preparedAdList().isNotEmpty() && !mIsLoading
        LogUtil.debug("adfurikun", "$logTag: try isPrepared: $ret")
        return ret
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logTag : preload() already loading. skip")
            return
        }

        // Runs only when initWorker created a manager. The prepared list is cleared so each new
        // pass rebuilds it from scratch.
        downloadManager?.let {
            super.preload()

            downloadIndex = 0
            preparedAdList().clear()

            downloadNextImage()
        }
    }

    @Synchronized
    private fun downloadNextImage() {
        // Cached URLs are handled here by recursion, and uncached ones come back here through the
        // listener once their download ends. Example: with three URLs where only the first is
        // cached, the events are Cached at index 0, then one result each for index 1 and 2, and
        // the last callback reaches the else branch with downloadIndex at 3.
        if (imageUrls.size > downloadIndex) {
            downloadManager?.let {
                val url = imageUrls[downloadIndex]

                if (it.setupValidAdCache(url)) { // キャッシュがある場合
                    sendImageRewardDownloadCache(url)

                    // 次のデータを確認
                    downloadIndex++
                    downloadNextImage()
                } else { // キャッシュがない場合
                    it.startDownload(url)
                }
            }
        } else {
            // Resetting here leaves the index ready for the next preload.
            downloadIndex = 0

            if (preparedAdList().isNotEmpty()) {
                notifyPrepareSuccess()
            } else {
                failedLoad(AdNetworkError(adNetworkKey))
            }
        }
    }

    /**
     * 準備済みの広告をnetworkから配信します。
     * 準備済みの状態を確認するためにはisPrepared()を使用してください。
     */
    override fun play() {
        super.play()

        // The static field lets the started AdfurikunRewardAd screen find this worker. Without a
        // current activity nothing is shown and the network is not marked open.
        AdfurikunSdk.getCurrentActivity()?.let { activity ->
            AdfurikunRewardAd.sAdNetworkWorker = this
            activity.startActivity(Intent(activity, AdfurikunRewardAd::class.java))

            openThisNetwork(true)
        }
    }

    override fun destroy() {
        super.destroy()

        // With the URLs cleared and the manager and listener dropped, a later preload does nothing
        // until initWorker runs again.
        imageUrls.clear()

        downloadIndex = 0

        downloadManager?.destroy()
        downloadManager = null
        mDownloadListener = null
    }

    /**
     * ネットワーク広告情報を保持するクラスのファイルリストを取得する。
     */
    fun preparedAdList(): ArrayList<File> = downloadManager?.prepareAdList ?: ArrayList()

    override val adNetworkKey: String
        get() = "9998"
    override val adNetworkName: String
        get() = "Own Company Ads"
    override val isEnable: Boolean
        get() = true
    override val isProvideTestMode: Boolean
        get() = true

    /**
     * These wrappers are called from the ad screen to pass its events on to the base class.
     */
    fun startPlaying() {
        notifyStartPlaying()
    }

    fun adClose() {
        notifyAdClose()
    }

    fun onClick() {
        notifyClick()
    }

    fun finishPlaying() {
        notifyFinishPlaying()
    }

    fun failedPlaying() {
        notifyFailedPlaying()
    }

    /**
     * Each send method builds a key/value JSON array and sends it with this network's info. All
     * three download outcomes share the image_reward_download event name and differ only in the
     * result value.
     */
    fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {
        val paramList = JSONArray()
                .put(JSONObject().put("key", "result").put("value", "OK"))
                .put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
                .put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
                .put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
                .put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
                .put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "image_reward_download", paramList)
    }

    fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val paramList = JSONArray()
                .put(JSONObject().put("key", "result").put("value", "NG"))
                .put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
                .put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
                .put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
                .put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
                .put(JSONObject().put("key", "fail_reason").put("value", response.errorMessage))
                .put(JSONObject().put("key", "downloaded_contents_size").put("value", response.downloadedContentsSize.toString()))
                .put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "image_reward_download", paramList)
    }

    fun sendImageRewardDownloadCache(url: String) {
        val paramList = JSONArray()
                .put(JSONObject().put("key", "result").put("value", "Cached"))
                .put(JSONObject().put("key", "contents_url").put("value", url))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "image_reward_download", paramList)
    }

    fun sendDisplayedCloseButtonEvent() {
        val paramList = JSONArray()
                .put(JSONObject().put("key", "result").put("value", "displayed_close_button"))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "image_reward_ui", paramList)
    }

    /**
     * seconds is sent as text under the time key.
     */
    fun sendPlayedIntervalEvent(seconds: Int) {
        val paramList = JSONArray()
                .put(JSONObject().put("key", "time").put("value", seconds.toString()))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "played_interval", paramList)
    }

    fun sendApplicationStateEvent(isForeground: Boolean) {
        val state = if (isForeground) "foreground" else "background"
        val paramList = JSONArray()
                .put(JSONObject().put("key", "result").put("value", state))
        AdfurikunEventTracker.sendInfo(getAdNetworkInfo(), "application_state", paramList)
    }
}
