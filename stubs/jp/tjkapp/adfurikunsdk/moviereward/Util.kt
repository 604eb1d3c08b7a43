// Adfurikun SDK 本体の代わり: ログ、単位変換などの道具、SDK の全体設定とイベント送信。
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONArray
import java.util.Locale

object LogUtil {
    @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun detail(tag: String, message: String) { Log.v(tag, message) }
    @JvmStatic fun debug_e(tag: String, message: String) { Log.e(tag, message) }
    @JvmStatic fun debug_e(tag: String, message: String, e: Throwable) { Log.e(tag, message, e) }
    @JvmStatic fun debug_severe(message: String) { Log.w("adfurikun", message) }
}

object Util {
    @JvmStatic fun convertDpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** 国別の自社広告の画像リストのキー */
    val currentCountryCode: String
        get() = Locale.getDefault().country

    @JvmStatic fun createViewHolder(activity: Activity, width: Int, height: Int) =
        AdfurikunViewHolder(convertDpToPx(activity, width), convertDpToPx(activity, height))

    @JvmStatic fun openExternalBrowser(url: String): Boolean {
        val activity = AdfurikunSdk.getCurrentActivity() ?: return false
        if (url.isBlank()) return false
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: Exception) {
            false
        }
    }

    /** 新しい Google Mobile Ads (AdManagerAdRequest がある) なら true */
    @JvmStatic fun isAdMobHighVersion(): Boolean = try {
        Class.forName("com.google.android.gms.ads.admanager.AdManagerAdRequest")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

object AdfurikunSdk {
    enum class Sound { ENABLE, DISABLE }
    enum class Gender { MALE, FEMALE }

    private var currentActivity: Activity? = null
    private val handler = Handler(Looper.getMainLooper())
    var adNetworkTestMode = false
    /** 全画面の広告を再生中 */
    var isAdPlaying = false

    private val adNetworkSettings = HashMap<String, AdfurikunMediator.Setting>()

    /** 広告枠に広告ネットワークを設定する (本来はサーバーが配る設定) */
    @JvmStatic fun setAdNetworkSetting(appId: String, adNetworkKey: String, options: Bundle) {
        adNetworkSettings[appId] = AdfurikunMediator.Setting(adNetworkKey, options)
    }

    @JvmStatic fun getAdNetworkSetting(appId: String?): AdfurikunMediator.Setting? = adNetworkSettings[appId]

    @JvmStatic fun init(activity: Activity) {
        currentActivity = activity
    }

    @JvmStatic fun getCurrentActivity(): Activity? = currentActivity
    @JvmStatic fun isAdNetworkTestMode(): Boolean = adNetworkTestMode

    @JvmStatic fun runOnMainThread(r: Runnable, delayMillis: Long) {
        handler.postDelayed(r, delayMillis)
    }

    @JvmStatic fun releaseAdPlaying() {
        isAdPlaying = false
    }
}

object AdfurikunMovieOptions {
    var soundStatus: AdfurikunSdk.Sound? = null
    var commonUserAge = 0
    var commonUserGender: AdfurikunSdk.Gender? = null
}

/** イベントの送信: サーバーの代わりにログへ書く */
object AdfurikunEventTracker {
    @JvmStatic fun setInitTime(appId: String?) {
        LogUtil.detail("adfurikun", "init $appId at ${System.currentTimeMillis()}")
    }

    @JvmStatic fun sendInfo(info: String, eventName: String, params: JSONArray) {
        LogUtil.detail("adfurikun", "event $eventName [$info] $params")
    }
}
