// Adfurikun SDK 本体の代わり: 読み込んだ広告の情報 (バナー・レクタングル・動画ネイティブ) と Five の部品。
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.elvovia.ad.FiveAdNative

open class AdfurikunNativeAdInfo(val worker: AdNetworkWorkerCommon?, val adNetworkKey: String, val id: String?, val parts: FiveParts? = null) {
    /** Five の広告は自分の題と説明を持つ */
    var title: String? = parts?.fiveAdNative?.adTitle
    var description: String? = parts?.fiveAdNative?.descriptionText
    var mediaType: String = AdNetworkWorkerCommon.MediaType.Unknown.name

    fun setMediaTypeStatus(status: String) {
        mediaType = status
    }
}

class AdfurikunMovieNativeAdInfo(worker: AdNetworkWorkerCommon?, adNetworkKey: String, id: String?, parts: FiveParts? = null) :
    AdfurikunNativeAdInfo(worker, adNetworkKey, id, parts)

class AdfurikunBannerAdInfo(worker: AdNetworkWorkerCommon?, adNetworkKey: String, id: String?) :
    AdfurikunNativeAdInfo(worker, adNetworkKey, id)

class AdfurikunRectangleAdInfo(worker: AdNetworkWorkerCommon?, adNetworkKey: String, id: String?, parts: FiveParts? = null) :
    AdfurikunNativeAdInfo(worker, adNetworkKey, id, parts)

/** Five の広告ビューを運ぶ */
class FiveParts(val worker: AdNetworkWorkerCommon?, val view: View?, val fiveAdNative: FiveAdNative?)

class AdNetworkError(val adNetworkKey: String, val errorCode: Int = 0, val errorMessage: String? = null) {
    override fun toString() = "AdNetworkError(key=$adNetworkKey, code=$errorCode, message=$errorMessage)"
}

class AdfurikunMovieError(val errorType: MovieErrorType, val errorCode: Int = 0, val message: String? = null) {
    enum class MovieErrorType { PLAYER_ITEM_PLAY_FAILURE, NO_AD }

    override fun toString() = "AdfurikunMovieError($errorType, code=$errorCode, message=$message)"
}

class MovieRewardData(val adfurikunAppId: String?)

class InterData(val adfurikunAppId: String?)

class AdfurikunViewHolder(var width: Int, var height: Int)
