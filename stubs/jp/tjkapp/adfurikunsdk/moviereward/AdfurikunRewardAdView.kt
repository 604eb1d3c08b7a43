// Adfurikun SDK 本体の代わり: 自社広告 (9998) の画像を表示するビュー。GIF は最初のコマを表示する。
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.InputStream

class AdfurikunRewardAdView(context: Context) : ImageView(context) {

    fun playGifImage(stream: InputStream) {
        setImageBitmap(BitmapFactory.decodeStream(stream))
    }

    fun destroy() {
        setImageDrawable(null)
    }
}
