// Adfurikun SDK 本体の代わり: レクタングル (300x250) のワーカーの土台。難読化された名前のまま (d, e, n, m, b, a, k)。
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

abstract class RectangleWorker : AdNetworkWorkerCommon() {

    abstract fun getAdNetworkKey(): String
    abstract fun getAdNetworkName(): String
    open fun isProvideTestMode(): Boolean = false
    abstract fun isEnable(): Boolean
    abstract fun getNativeAdView(): View?

    /** ログの接頭辞 */
    fun d(): String = "${getAdNetworkName()}(${getAdNetworkKey()})"
    fun e() = getActivity()
    fun n() = getOptions()
    fun m(): Boolean = isPlaying()
    fun b(playing: Boolean) = setPlaying(playing)
    fun a(adNetworkKey: String, errorCode: Int, errorMessage: String?) = sendLoadFail(adNetworkKey, errorCode, errorMessage)
    /** 非パーソナライズ広告などのネットワーク別パラメタ */
    fun k(): Bundle? = getOptions()?.getBundle("network_extras")

    open fun pause() {}
    open fun resume() {}
}
