/*
 * Shows a full-screen reward ad from the files that sAdNetworkWorker has prepared, optionally
 * rotating through several of them, and keeps the close button hidden until a countdown ends.
 * onCreate loads the first file, then builds the close button, privacy icon, countdown,
 * played-time timer and rotation task. onResume and onPause start and stop those tasks. All timers
 * run as Runnables on one main-looper Handler, and the fields shared between those steps remember
 * how much time is left. Playback, click, close-button, interval and app-state events are reported
 * to sAdNetworkWorker, and every call to it is skipped when it is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.glossomadslib.util.VeltaNexUtils

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * A single shared object is set as the privacy icon's click listener, so it holds no per-activity
 * state.
 */
internal object PrivacyPolicyIconClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

class AdfurikunRewardAd : Activity() {

    private var mainContent          :          RelativeLayout? = null  //  メインコンテンツ
    private var countdownLayout      :          RelativeLayout? = null  //  カウントダウン表示レイアウト
    private var countdownText        :          TextView? = null        //  カウントダウン用テキスト
    private var closeButtonLayout    :          RelativeLayout? = null  //  クローズボタンレイアウト
    private var closeButtonImage     :          ImageView? = null       //  クローズボタン用イメージ
    private var privacyPolicyIcon    :          ImageView? = null       //  プライバシーポリシーアイコン

    /**
     * Created in onCreate only after the first ad loads. Every timer posts through it, so while it
     * is null (load failure, or after onDestroy) every handler?. post and remove does nothing.
     */
    private var handler              :          Handler? = null     //  ハンドラ
    private var countdownTask        :          Runnable? = null    //  カウントダウンタスク
    private var playedElapsedTimeTask:          Runnable? = null    //  再生経過時間通知タスク
    private var adChangeTask         :          Runnable? = null    //  表示切り替えタスク

    private var adView               :          AdfurikunRewardAdView? = null
    /**
     * Counts down from closeSec once a second. When it reaches 0, canClose becomes true.
     */
    private var countdownSec         :          Int = 0             //  カウントダウン用カウンター
    private var startPlayTime        :          Long = 0            //  再生開始時間
    /**
     * A value of 0 means the played-interval timer was never started, and resumePlayedInterval
     * checks for that before posting.
     */
    private var lastPlayTime         :          Long = 0            //  前回の再生経過時間通知時間
    private var playedEventInterval  :          Int = 0             //  再生経過時間送信間隔
    private var adChangeInterval     :          Long = 0            //　表示切り替えタイミング
    private var adChangeCount        :          Int = 0             //  表示切り替えカウント
    /**
     * Absolute time at which adChangeTask is due to run. pauseAdChange turns it back into the
     * remaining adChangeDelay.
     */
    private var adChangeNextTime     :          Long = 0            //  次回表示切り替え時間
    private var adChangeDelay        :          Long = 0            //  表示切り替えディレイ用　
    /**
     * Gates both the click-through on the ad view and any further countdown ticks in
     * scheduleCountdown.
     */
    private var canClose             :          Boolean = false     //  クローズ可能な場合はtrue

    private var imageDrawable        :          Drawable? = null    //  イメージ用ドローアブル
    private var animatedDrawable     :          AnimatedImageDrawable? = null  //  動画用ドローアブル
    private var gifInputStream       :          InputStream? = null //  動画用入力ストリーム
    /**
     * Index 0 is shown first by loadPreparedAds, and adChangeCount is the index of the file
     * currently shown.
     */
    private var prepareAdList        = ArrayList<File>()            //  広告リスト

    companion object {
        // Shared by every method here. When null, closeSec falls back to DEFAULT_CLOSE_SEC,
        // playedEventInterval falls back to 0, and no events are sent.
        internal var sAdNetworkWorker : AdNetworkWorker_9998? = null  //  ワーカー
    }

    /**
     *  再生する広告ファイルのロード
     *
     *  @param  scanFile    読み込むファイル
     *  @return             ロード成功/失敗
     */
    private fun loadAdFile(scanFile:File):Boolean {
        // Becomes true only when a drawable or GIF stream was actually handed to the new view. Any
        // exception ends the load and returns whatever value ret held at that point.
        var ret = false
        try {
            // Stops and releases the previous file's animation and view before decoding, so a
            // rotation never leaves two animations running.
            animatedDrawable?.stop()
            adView?.destroy()
            animatedDrawable = null
            gifInputStream = null
            imageDrawable = null
            when (AdfurikunAdDownloadManager.getFileExtensionSuffix(scanFile.name)) {
                "gif"-> {
                    // AnimatedImageDrawable and ImageDecoder exist only from API 28. Older devices
                    // pass the raw file stream to the view's own GIF player instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val imageDecode = ImageDecoder.createSource(scanFile)
                        // If the decoded GIF is not animated, the safe cast yields null, no branch
                        // below matches, and the method returns false.
                        animatedDrawable = ImageDecoder.decodeDrawable(imageDecode) as? AnimatedImageDrawable
                    } else {
                        gifInputStream = FileInputStream(scanFile)
                    }
                }

                else-> {
                    // Drawable.createFromPath returns null for files it cannot decode, which
                    // leaves ret false.
                    imageDrawable = Drawable.createFromPath(scanFile.absolutePath)
                }
            }

            // When mainContent is null, nothing is shown and false is returned.
            mainContent?.let { content ->
                content.removeAllViews()
                val view = AdfurikunRewardAdView(this)
                // Checks run in the same order as the loading above: static image, then animated
                // GIF on API 28+, then the stream-based GIF path.
                when {
                    imageDrawable != null -> {
                        view.setImageDrawable(imageDrawable)
                        ret = true
                    }
                    animatedDrawable != null -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            view.setImageDrawable(animatedDrawable)
                            animatedDrawable?.start()
                            ret = true
                        }
                    }
                    else->{
                        gifInputStream?.let { stream ->
                            view.playGifImage(stream)
                            ret = true
                        }
                    }
                }

                // Clicks open the landing page only after the countdown has ended. The click is
                // reported only when the browser actually opened.
                view.setOnClickListener {
                    if (canClose) {
                        val lpUrl = sAdNetworkWorker?.lpUrl ?: ""
                        if( Util.openExternalBrowser( lpUrl ) ) {
                            sAdNetworkWorker?.onClick() // クリック通知
                        }
                    }
                }

                // The view is added even when nothing could be set on it, and it becomes the
                // adView that the next load or onDestroy destroys.
                content.addView(view)
                adView = view
                // Applies the margins for the current orientation at once, because
                // onConfigurationChanged only fires on later changes.
                val orientation = resources.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
                updateLayoutForOrientation(orientation)
            }
        } catch (e: Exception) {
        }

        return ret
    }

    /**
     *  画像切替スケジュール
     */
    private fun scheduleAdChange(){
        // 広告が1つ以下の場合、広告切り替え処理はなし
        if( prepareAdList.size > 1 ) {
            // Splits the close time evenly across the files. For example, closeSec 30 with 3 files
            // gives 30 * 1000 / 3 = 10000 ms per file.
            adChangeInterval = (sAdNetworkWorker?.closeSec ?: AdNetworkWorker_9998.DEFAULT_CLOSE_SEC) * 1000L / prepareAdList.size

            // Each run moves to the next file and reposts itself. With 3 files it loads index 1,
            // then index 2, and on the third run adChangeCount reaches 3, so it stops.
            adChangeTask = Runnable {
                adChangeCount++
                if (prepareAdList.size > adChangeCount) {
                    loadAdFile(prepareAdList[adChangeCount])
                    adChangeTask?.let {
                        adChangeDelay = adChangeInterval
                        adChangeNextTime = System.currentTimeMillis() + adChangeDelay
                        handler?.postDelayed(it, adChangeInterval)
                    }
                }
            }
            // adChangeDelay and adChangeNextTime are stored alongside the post so that
            // pauseAdChange and delayAdChange can work out the time left.
            adChangeDelay = adChangeInterval
            adChangeNextTime = System.currentTimeMillis() + adChangeDelay
            handler?.postDelayed(adChangeTask!!, adChangeInterval)
        }
    }

    /**
     *  閉じるボタンのセットアップ
     */
    private fun setupCloseButton(){
        setRoundedBackground(closeButtonLayout)
        val iconSize = VeltaNexUtils.convertDpToPixel( this, 24).toInt()
        // Decodes the embedded base64 image and scales it to a 24dp square for the close icon.
        val bitmap = Bitmap.createScaledBitmap(VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAE6UlEQVR4Xu2aV88dNRBAT+hNPPB/QhUgRA0CQu+htwgEAhIQoSMQvfeS0JtAIET9R4gHegk6sEaXq7u7Htv7RZ++69e1xzPH41l7POtY423dGrefJYClB6xxAsstsMYdYBkES7bAAcB24FDgKeDmXehFuwGPABcDXwJnAj9G9IkC2B/4HFg/M4kQrgJ2RiZu0FfjXwLOm5H1HXAs8FOu/AiA/YDPgEMWCH8WuHwFIWj8K8A5C3T5toPwcw6EXAAa/ylw2IDQF4BLVgDC7sCrwFkDunwDHAeMQsgBsG9n/OEZRF/u9uNfGX1Lumj868AZGYO/Bo4fg5AD4H3g5IwJU5fXgAuA1hD26ILvaQFd3gNOHeqfA+B3wMkj7Q3gfODPyKCBvs7/JnBKUJ7B0MDd23IAGGld0WhTYYNULYQ9gbeCXph0fRq4ohZAieulOd/pgtUfUXpdf41/G9hQMN5YoRcObsUcD3Bug49ufXqBIu5Dg1YUwl6AAE8smNNf5EVjxis3F0CCMPb76dP1Q2AjYDzJaRovOKN4tLllN+UYHwVg/6EDyJiiHwNG8N9GOu4N+OfxRBdtzwOXRs4iEQ9IygjhxW5/RRX0MGUk/7VnoMbrLcdEBQPPdAEvdCQvAZA8QdoXFijqXcKgNg9hH+Aj4OgCmcX3kVIAaft4B3C/RdsXwEnAL91AT5tukSOjgoDHgWsKxv0zpAZAGi/9ywoU8PqaIvwnwBEFMrwKby4Y99+QWgAJwhNjB44eJT2vq0POPWNexEPADTXGt/CA2fkfA66uVShz/APATZl9B7u18IDZCR4Grmuh2ICMe4FbWs3RGoB6PQhc30rBOTl3AVtbyp4CgPrdD9zYUlFgG3B7Y5nVf4Ehfe5pmDDVcAE0b1N5QFL0TmBLpdaOv7tSRu/wqQE48R3AbYUG3AroSZO1qQF4bzBZWpJQ0Whvdub8Q+f7CK0pASjbS1Op8ckOZXjcngTCVACU68qXXJYWLeBkKfcpACjTm6IZmZZtEgitAUxlfAIZTniMrUBLAMp6rgtaY/PWfHcOb59NYkIrAMopzQ2UwGj2FtkCgDJMR/kuGG0+pdlK/hRFKbB5BWsB1BifUtfqVJpj9OHjyprtUAPAsSpgFjbaTK/7i0yPFove+nNlmpESQlErBeC40lRY3+OpENwS5xZYUgyhBIBjnuwKIqK6jr0c10BQJytVQi0KoMZ4n9YsZxl7Nq95fDE3GUrLRQFIefC1tQe/RVW69pjxabgQjBNnh5bz386hNHkEQKnxOzrjo8/kQnDLDJXC9PExQXttDrxcAKXG19YI+CotBMvfou3RnARtDoD7ClPQFjXowtGVnzc0Uhc0P3Y0iZoD4AfgwCB+ixp03Vrj07SlEL4HDhrSPQfAB8EKDYsadNlWxs9CiBZpqIt1Cb0tB0BOjWCa4N3O+Gg1SK6D6Qn+UQaN6oR9BZzQokxOeUNVokn50lKYXONnPcE/y1C5XFaNoAJzPCBNbLmZpbIHL9DYig7rh6Za+fkpLdwSwqIawOwq0SgA+y8qljZG6JIrZXyCsah2cNJi6TSx5fK6+1HdfvRWl1v8FHX3sf5CMFdoPaKVJ26L7ErxEg+YVcgavl1l+DwYT425x+z/jY3EgLHVWJXflwBW5bI1VHrpAQ1hrkpRSw9YlcvWUOm/Aa812kErBGjPAAAAAElFTkSuQmCC"),iconSize,iconSize,true)
        closeButtonImage?.setImageBitmap( bitmap )
        // Reports finishPlaying before closeAd so that the worker sees completion before adClose.
        closeButtonLayout?.setOnClickListener {
            sAdNetworkWorker?.finishPlaying()    // 再生完了通知
            closeAd()
        }
    }

    /**
     *  カウントダウン表示のセットアップ
     */
    private fun setupCountdown(){
        setRoundedBackground(countdownLayout)
        // Builds the countdown task but does not post it. The first tick is posted by
        // scheduleCountdown in onResume.
        countdownSec = sAdNetworkWorker?.closeSec ?: AdNetworkWorker_9998.DEFAULT_CLOSE_SEC
        countdownText?.text = countdownSec.toString()
        countdownLayout?.visibility = View.VISIBLE

        countdownTask = Runnable {
            // With closeSec 5, the text reads 5, then 4, 3, 2 and 1 on successive ticks. The fifth
            // tick hides the countdown, shows the close button and sets canClose.
            countdownSec--
            if( countdownSec > 0 ) {
                countdownText?.text = countdownSec.toString()
                scheduleCountdown()
            } else {
                countdownLayout?.visibility = View.GONE
                closeButtonLayout?.visibility = View.VISIBLE
                canClose = true

                // 閉じるボタン表示通知
                sAdNetworkWorker?.sendDisplayedCloseButtonEvent()
            }
        }
    }

    /**
     *  準備済み広告のロード
     *
     *  @return             ロード成功/失敗
     */
    private fun loadPreparedAds():Boolean{
        var ret = false
        // Copies the worker's files into the local list, then clears the list that
        // preparedAdList() returns.
        prepareAdList.addAll(sAdNetworkWorker?.preparedAdList() ?: ArrayList())
        sAdNetworkWorker?.preparedAdList()?.clear()
        if( prepareAdList.isNotEmpty() ){
            // Only the first file is loaded here, and the rest are left to scheduleAdChange. An
            // empty list returns false, and onCreate then closes the activity.
            ret = loadAdFile(prepareAdList[0])
        }
        return ret
    }

    /**
     *  再生経過時間タイマースケジュール
     */
    private fun schedulePlayedInterval(){
        // An interval of 0 or less, including a null worker, disables the played-time events
        // entirely.
        playedEventInterval = sAdNetworkWorker?.playedEventInterval ?: 0

        if( playedEventInterval > 0 ) {
            startPlayTime = System.currentTimeMillis()
            lastPlayTime = System.currentTimeMillis()

            // The task is only created here. Its first post comes from resumePlayedInterval.
            playedElapsedTimeTask = Runnable {
                lastPlayTime = System.currentTimeMillis()
                // Reports whole seconds since startPlayTime by wall clock, so time spent paused is
                // included. For example, 12700 ms elapsed is sent as 12.
                sAdNetworkWorker?.sendPlayedIntervalEvent( ((lastPlayTime - startPlayTime) / 1000 ).toInt() )
                playedElapsedTimeTask?.let {
                    handler?.postDelayed( it, playedEventInterval * 1000L)
                }
            }

            // 通知
            sAdNetworkWorker?.sendPlayedIntervalEvent(0)
        }
    }

    /**
     *  プライバシーポリシーアイコンのセットアップ
     */
    private fun setupPrivacyPolicyIcon() {
        // Decodes the embedded base64 image and scales it to a 20dp square for the privacy policy
        // icon.
        val iconSize = VeltaNexUtils.convertDpToPixel( this, 20).toInt()
        val iconBitmap = Bitmap.createScaledBitmap(VeltaNexUtils.decodeBase64( "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAL90lEQVR4AbVZBVRcSdPtz2Xdd+PuLkRxIkjcBYisu7tr3D24hfBj6x53wbLEE2zCMMjgMsLcv+4H6cNGyGqfcx8v3dW37uuuapmoX1IA/FXwN4EiQkN3/ttoLHIrLja/UVJamlBaWppqNpeWlJSY6wm+s45ttKFt6M6d/xYoglyNnOpGuKHBsWPH/iFQxLlzOT2KikqWlZjNF0rLKlBsrsaZC4XYe/gCEr9KQ0T8YRB8Zx3baENb9jFJX3IIFKG5m8F1G/iFjVCnT+e2MJmKNsnIWMsq6rDn0HksWr/DMfHJeNs/xkdalXuYXeBQnmEg+M66v0sbbWjLPuxLDnKRU6D9/NoR1NOZYzAGlJSUmkke/0UKpj2dYFWjw+1qbISjx/RojAjYBrd5sXCbfwWkjm20oS37sC85yEXOHIMpQKAI7fMKNCvuUn5RkMVaj4PHL2LOC0lW5RLm6Dw1Gs6BsXBtFDBk7jY4XQdsow1t2Yd9yUEucpKbPgSKoO9mBcaJgUBJ+YvRVPKVxQZExh+xqTER9naTo+AuIzMyIJaOfxPYlxzkIie56YO+6FOgNVyGfmkaB/nSoaq2Hos27rAo1zAHiV1kFJzmaGe/GeQgFznJvVh80Bd9ChRBLVeOoK7MkyGvs6FB3Mgwh8eC7Rjmr6fsDwG5yEluNTIU9EWf9C24SqBO9xxDsX+NxYEITqtbgzgS/pmgD/qiT/q+mGMKEGhNWm2KpL2xuMy871iWxEe4ncEtX9mELAZDBcP8G8B/E1c5ZZ22E8zVYH+2yTQTl+0aEkmNDbfTt0k0UItAUZvOHEOBeVNRuRWzn0+ytpcgdg7UMddANicaTrMi0GdqGPpPD8eQ2ZFSH32FSNrFYPDsKPSbHi62oegzJUQQzL8YMD0Uw2dHwDUgCi4B0eyPwWLPmOwgPumbGqhFoKiND5V5ztjDWFRui/08Dco1tN59/nYtjk6dxOGgGWHoNG4j+k9aj57j16P7hC0UfIXIBnEDRUj/yZvQZ/xa9PZbRaCX4AGvFVD9l0J1FDivxYjZ4RjpL9yzo5nd9O2ghoLiCis1CZTiw2AqW2Yqs2Pq04nWrlOjMKLJUkIBznMjofqtwLc/psi2VYkCkxlvL0oQJ+vgHBCtp2u4TGn3KWEYHRiMs+cNKCouQ76xWCM7x4j0E+fx5bdH8PpHEnu9FuNfozYIf4SEQDToe6os5tRCTQKluPHnF1Vc+OFAFrjac2qbTtkI/2i089sC38CNqK6uxeVy+NgpqA6L4CLk/AjaU2CnCcHwCdyMqqoaNFfq6+txIvMiZj++VTJ5NUWKrxjREGanFmriAUNlGUvdjOY6fLBup0MC1cF4EGc69twkXlTnpYiO2wkWu90OFgqY9ehmPOC9CcPl653kYxoEBmGs/wbZysrAUlxciu0JO5D42V589+MxikJtbZ0WWlFRhSdfjYByXQvP+dGSoGEOaqEmalOGwuo38opsGP9Egq1n496qA54jMzMUasRSXMy6BBabzQa7fD1LXOIeqDaL4RYYJbEXrQV6U6C5HCxZ2Zeg1PNQ934A1f4TmdaP8eCzQTh5OluLzDOYcJfHcgyeHoLe0yNBLXnFNlCbMhRXJ6SdLcOtcvIYTnFNRo+ZpoavwTuL4sApYdl3IBU5uUaw5OQV4Fa3ZRgwLRhD51BgtBZobhRI294+y+A8Kxiu/uFwnhMmnKugur8v4vO1yKCI70T8CnjMi8Et4yOsaWdLKTBBGYpqUr87kAvlEWp3bbKdMa5c/COhWnyC/Yd+0kSPP78OX393ECwOhwPvLfk/qMGr5GOiwEDvNP5qgS09l2HgtBAM4WowKwqjF0RJ/C7G8nVJmjct4zxUjyXwnCdt7iF2aqI2lWuqLon5/CcKdLjq5YXxFI22vpvhG7ABZeWVYCkwFUPd+RI+WBKjiQ8clr73fyyjEyGjGCUCt14lsJXXci49HOWGxVnsWnpvBGO4sqoaLIZLhejsvQoj5oSLlhAHNVGbyjHV1G/dfhzKKxSu82MZ7A3JEcivXIqI2B1aTNJnEnPqMahur+tpLpcgn7xwI9r4boKzrGkdmxM4tzHb5W/HcVvgPXedtjMVmjF08tqGmB8VAmqiNpVdUFu/5X8CwxyXBTI5hs0Kgxq0GOcuGMBisVrx4ZJITF+wAl5TP8YPOw5r4cxw1XEJPAIj0YGOmx9BERiFVj6bMPWhjcximvFciB6+q2SnCedgOagpu0AEyqMk6vNMKM/QegrUySEr/esfxurk4PLC5aGuzoJagfyVuoa2bBFxs+tSDJkRjM7jKXD9zwS28GQihcCpMQY9GGdOK/Du4u1gHLP8dPIiVN/GGPQMqY+WKaY2lV1oSf16fx4FMkmgk6PdIuzZn6GTofniADNdDV2FPpO2YOzcnwvs5bMczrND4C4j7BYQgd4TN0Op15GSdlYzxCZI+HRaitELYxiDdmqiNpVlqks4eroCd0lqc5lhcnCafCQ5eBtjKS2twKoNiVi6JlEyLxkrN3wqiRKLz77cpx0w09UDH6HfpI0icN0V6+ArUF0WQXVdCtXyE9zmsghff3+EH675PWauQxfZ350DYnDXhAgrNVGbOptf++Z5E+Ani2OPaVHwmh8jybEMYTE/auc796Q2LLaDl8s0rIAauBLqro/l3x+gSHYKFma6X+B6qBEr4BewXgSW6cxfujoOqzd9itDo7/HdjmPcl9mkQ+eTlYlQ/VfICEehx7RIjBMt1HS+wPKGOpVX6XaxsB5vr9nt+IePJAq3tqErZefI19P7hsSicluD0fOjwHYXydaxCyKh2izCjt2p2llM/G4o9QEmLtgIZveNirGgRNbReKgByzFSlpeRMnp/9Q5zUAs1ncqqdFM8LJwzWi58sTcPt/uF2+/0DcaL7yXozf7MuTwo15UYJFnIIGcSDZY45TFJuW7AS+9tB235IafO5MoIroR34BZw2bDZ7KipqQOTqrqmFgyZPFnvjhw/jS1h36K7zyqoIavkoBCOwZI8IwO3cS+2f7HXAGoKDc36t5KHOmWoW3ahGJj0VKK19fhQTHgkCg+/vA0PvRgFvwUh6D4xqPGAqs99DYfNmRLwkhRzngoHbRe+KKdmyeSBU7ci4JlILHw+HPOfCQHh/0QQGNftRkt4tJd47L4cvScHgQnJMyTPAN0lxKiBWs7k1y0TKMXHocySHqeNVltIMneU4HonEfOfsVtxm/cWdJscwh3imqdn1jnNikSrcUG4VWzv9g3CQBE9SNDCT+rGbMZtYzbi1tEbcffYTdxluNxQlGwE0eDWSA5+uOxi3OIcocmZOFNgs1KTQOl7aGZu3abzRcD055Kt3aZEymWGV0NueRTS/P2Dds4C/uWRn+C7hnAQ5OJu0vRO4sT+vNSLT/qmBmoRKGrTl6Z9p4tanLpkN3910AjlHWbnkjOU100trBnQEe2ugNMVuNZFiz54gqfPrw8WgBr2pRS1EChqa7x24h8ClXKx1j+3ElgXm2bjhu02/8+/dtIHfdEnfVODQGviC6FHMi27LiivGnh77X6Lcg0CCYb+CRd3cpKbPuiLPulbcO1fFt6VSoEiMnJtX10saxDJr+MUME7+qJ8+yDVcOMlNH/RFnwJFNNXCh0ZcHP4mUFL+ki4dcqqAtbEZtr9JfHSRIGamkfi3imNfcpCLnOTOqQToiz4FWsNl8NEU+iJPpGRbg7IqgM8OFGLac59aZQlycDvkCDjPi9Vina4FLYq228E+7Kvcgx3k+lw4s8oZc9YggSJu9PObRtOvOHrR6n/C4DCfLAS2JJ3GxKeSrGpsqP1W2RZ7T5djvn+DAJcrwLrh0kYb2rIP+5KDXOQ8fL42QKCIpj6bG0ENxoFeglKqW6Tk2jelX4ItU8jjdxfgtdX7HL6PJ9payclDeYXYBQ41OgQE31nHNtrQln0yTQA5yPWdLCUCRR865q4BPpqDTndiT2Zlj5Tc+mXpBlw4YQTSLgE7My2I32PCluSzWBWTAYLvrGMbbWjLPuxLDoEiNHcz4OOG4Fc2/eWTm/jRLJtbSi7eFMcJ6flIlZEpSTOgnuA769hGG9qyj0ARcb/ivyH+H6dai8N+kbnMAAAAAElFTkSuQmCC"), iconSize, iconSize,true)
        privacyPolicyIcon?.let {
            it.setImageBitmap( iconBitmap )
            it.setOnClickListener( PrivacyPolicyIconClickListener )
        }
    }

    /**
     *  表示切替処理の遅延
     */
    private fun delayAdChange(){
        // Skips reposting when there is nothing to rotate or when rotation has already passed the
        // last file.
        if( prepareAdList.size > 1 && prepareAdList.size > adChangeCount ) {
            adChangeTask?.let {
                // A negative delay means the task was already due when the activity paused, so it
                // is clamped to 0 and fires 500 ms after resume.
                if(adChangeDelay < 0 ){
                    adChangeDelay = 0
                }
                // With 4000 ms left at pause, the task is reposted for 4500 ms. On the first
                // resume after onCreate, a 10000 ms interval becomes 10500.
                adChangeDelay += 500 // 遅延に0.5秒を追加
                adChangeNextTime = System.currentTimeMillis() + adChangeDelay
                handler?.postDelayed( it, adChangeDelay )
            }
        }
    }

    /**
     *  カウントダウンタイマーのスケジュール
     */
    private fun scheduleCountdown(){
        // Once canClose is set, no further ticks are posted, even if onResume calls this again.
        if( !canClose ) {
            countdownTask?.let {
                handler?.postDelayed( it, 1000 )
            }
        }
    }

    /**
     *  再生経過時間タイマーの再開
     */
    private fun resumePlayedInterval(){
        // A lastPlayTime of 0 means schedulePlayedInterval never started the timer, so nothing is
        // posted.
        if( playedEventInterval > 0 && lastPlayTime > 0 ) {
            playedElapsedTimeTask?.let {
                var delay = 0L
                // Posts only the rest of the interval. For example, with a 5 s interval and 2000
                // ms since the last event, the delay is 3000 ms; if a full interval has already
                // passed, it fires at once.
                if( (System.currentTimeMillis() - lastPlayTime) < (playedEventInterval * 1000L) ) {
                    delay = ( playedEventInterval * 1000L ) - ( System.currentTimeMillis() - lastPlayTime )
                }
                handler?.postDelayed( it, delay)
            }
        }
    }

    /**
     *  カウントダウンタイマーのキャンセル
     */
    private fun cancelCountdown(){
        countdownTask?.let {
            handler?.removeCallbacks( it )
        }
    }

    /**
     *  再生経過時間タイマーのキャンセル
     */
    private fun cancelPlayedInterval(){
        playedElapsedTimeTask?.let {
            handler?.removeCallbacks( it )
        }
    }

    /**
     * Recomputes the ad view's margins for the new orientation without reloading the ad.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        updateLayoutForOrientation(orientation)
    }

    /**
     *  クリエイト
     *
     *  @param  savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adfurikun_reward_ad)
        mainContent = findViewById(R.id.fl_main_content)
        countdownLayout = findViewById(R.id.fl_countdown)
        countdownText = findViewById(R.id.tv_countdown)
        closeButtonLayout = findViewById(R.id.fl_close_button)
        closeButtonImage = findViewById(R.id.iv_close_button)
        privacyPolicyIcon = findViewById(R.id.iv_privacy_policy_icon)

        // On failure, the worker is told and the activity finishes before the handler exists, so
        // no timer is ever posted.
        if( !loadPreparedAds() ){
            sAdNetworkWorker?.failedPlaying()
            closeAd()
            return
        }
        handler = Handler(Looper.getMainLooper())
        setupCloseButton()
        setupPrivacyPolicyIcon()
        setupCountdown()
        schedulePlayedInterval()
        // The order matters only in that the handler must exist before scheduleAdChange posts the
        // first rotation. The other tasks are posted from onResume.
        scheduleAdChange()

        // 広告再生開始通知
        sAdNetworkWorker?.startPlaying()
    }

    /**
     *  デストロイ
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending Runnable before the handler and tasks are dropped, so none of them
        // runs on a destroyed activity.
        cancelCountdown()
        cancelPlayedInterval()
        pauseAdChange(false)
        handler = null
        countdownTask = null
        playedElapsedTimeTask = null
        adChangeTask = null
        canClose = false
        imageDrawable = null
        animatedDrawable?.stop()
        animatedDrawable = null
        gifInputStream = null
        adView?.destroy()

        // Both closeAd and onDestroy call releaseAdPlaying, so the close-button path calls it
        // twice.
        AdfurikunSdk.releaseAdPlaying()
    }

    /**
     *  キーダウン
     *
     *  @param  keyCode
     *  @param  event
     *  @return 処理したらtrue
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = when (keyCode) {
        // For the back key, returns false without calling super.onKeyDown, which skips the default
        // handling that would begin there. Every other key goes to the default handling.
        KeyEvent.KEYCODE_BACK -> false
        else -> super.onKeyDown(keyCode, event)
    }

    /**
     *  ポーズ処理
     */
    override fun onPause() {
        super.onPause()
        cancelCountdown()
        cancelPlayedInterval()
        // Passing true stores the time left until the next rotation in adChangeDelay, which
        // delayAdChange uses on resume.
        pauseAdChange(true)

        // Reports that the app went to the background. onResume sends true.
        sAdNetworkWorker?.sendApplicationStateEvent(false)
    }

    /**
     *  レジューム処理
     */
    override fun onResume() {
        super.onResume()
        // Removes any pending posts first, so a resume that follows another resume cannot queue a
        // second copy of a timer.
        cancelCountdown()
        cancelPlayedInterval()
        scheduleCountdown()
        resumePlayedInterval()
        pauseAdChange(false)
        // pauseAdChange(false) removes the pending rotation without recomputing the time left, and
        // delayAdChange then reposts it from the stored adChangeDelay.
        delayAdChange()

        sAdNetworkWorker?.sendApplicationStateEvent(true)
    }

    /**
     *  背景色の角丸設定
     *
     *  @param  view
     */
    private fun setRoundedBackground(view: View?) {
        view?.let {
            val drawable = GradientDrawable().apply {
                // A radius far larger than these small views rounds their ends fully, giving the
                // white circle or pill behind the countdown and close icon.
                cornerRadius = 1000f
                setColor(Color.parseColor("#FFFFFF"))
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.background = drawable
            } else {
                view.setBackgroundDrawable(drawable)
            }
        }
    }

    /**
     *  表示切り替えの一時停止
     *
     *  @param makeUpRemain
     */
    private fun pauseAdChange(makeUpRemain: Boolean) {
        if (makeUpRemain) {
            // Converts the absolute due time into the time still left. The result can be negative
            // if the task was already due.
            adChangeDelay = adChangeNextTime - System.currentTimeMillis()
        }
        adChangeTask?.let {
            handler?.removeCallbacks(it)
        }
    }

    /**
     *  広告を閉じる
     */
    private fun closeAd() {
        // The worker is told before releaseAdPlaying and finish, and onDestroy then cancels the
        // remaining timers.
        sAdNetworkWorker?.adClose()

        AdfurikunSdk.releaseAdPlaying()
        finish()
    }

    /**
     *  端末の回転状態による広告のマージン変更
     *
     *  @param orientation
     */
    private fun updateLayoutForOrientation(orientation: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        // A 48dp margin on the left and right in landscape, or on the top and bottom otherwise,
        // keeps the centered ad clear of that band on each side.
        val margin = Util.convertDpToPx(this, 48)
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(margin, 0, margin, 0)
        } else {
            layoutParams.setMargins(0, margin, 0, margin)
        }

        adView?.layoutParams = layoutParams
    }

}
