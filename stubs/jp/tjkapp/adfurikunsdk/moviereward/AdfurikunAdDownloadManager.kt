// Adfurikun SDK 本体の代わり: 自社広告 (9998) の画像を URL (http: / file:) からキャッシュへ落とし、準備済みのリストを作る。
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL

class AdfurikunAdDownloadManager {

    interface Listener {
        fun onDownloadFinish(response: Response)
    }

    class Response(val contentsUrl: String) {
        var isCached = false
        var isSuccess = false
        var contentsSize = 0L
        var downloadedContentsSize = 0L
        var elapsedTime = 0L
        var downloadSpeed = 0L
        var errorMessage = ""
    }

    val prepareAdList = ArrayList<File>()
    private var listener: Listener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val cacheDir: File by lazy {
        val base = AdfurikunSdk.getCurrentActivity()?.cacheDir ?: File(System.getProperty("java.io.tmpdir"))
        File(base, "adfurikun_ad").apply { mkdirs() }
    }

    fun init(listener: Listener?) {
        this.listener = listener
    }

    private fun cacheFile(url: String): File {
        val suffix = getFileExtensionSuffix(url)?.let { ".$it" } ?: ""
        return File(cacheDir, Integer.toHexString(url.hashCode()) + suffix)
    }

    /** キャッシュがあれば準備済みに加えて true */
    fun setupValidAdCache(url: String): Boolean {
        val file = cacheFile(url)
        if (file.isFile && file.length() > 0) {
            prepareAdList.add(file)
            return true
        }
        return false
    }

    fun startDownload(url: String) {
        Thread {
            val response = Response(url)
            val start = System.currentTimeMillis()
            val file = cacheFile(url)
            try {
                val conn = URL(url).openConnection()
                response.contentsSize = conn.contentLengthLong
                val tmp = File(file.path + ".tmp")
                conn.getInputStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
                response.downloadedContentsSize = tmp.length()
                response.isSuccess = tmp.length() > 0 && tmp.renameTo(file)
            } catch (e: Exception) {
                response.errorMessage = e.toString()
            }
            response.elapsedTime = System.currentTimeMillis() - start
            if (response.elapsedTime > 0) {
                response.downloadSpeed = response.downloadedContentsSize * 1000 / response.elapsedTime
            }
            handler.post {
                if (response.isSuccess) prepareAdList.add(file)
                listener?.onDownloadFinish(response)
            }
        }.start()
    }

    fun destroy() {
        listener = null
        prepareAdList.clear()
    }

    companion object {
        /** 拡張子 (小文字、"." なし) */
        @JvmStatic fun getFileExtensionSuffix(name: String): String? {
            val base = name.substringBefore('?').substringAfterLast('/')
            val dot = base.lastIndexOf('.')
            return if (dot >= 0 && dot < base.length - 1) base.substring(dot + 1).lowercase() else null
        }
    }
}
