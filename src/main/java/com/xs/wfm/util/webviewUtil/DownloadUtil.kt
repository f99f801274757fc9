package com.xs.wfm.util.webviewUtil

import android.content.Context
import android.content.Intent
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant.ConstantValue
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/** Downloads offline H5 packages with OkHttp, checks their MD5 and unpacks them where the web pages look for them. */
class DownloadUtil private constructor() {

    interface DownloadAllCallback {
        fun complete(appName: String, fileUrl: String, fileMD5: String)
        fun downloadProgress(progress: Int, fileTotalLen: String, fileCountLen: String)
        fun failure()
    }

    private val client = OkHttpClient()

    @Volatile
    private var download = false

    /** A package is being downloaded or unpacked. */
    val isDownload get() = download

    fun setDownload(download: Boolean) {
        this.download = download
    }

    /** Downloads [url] to [destDir]/[fileName] and hands the file to [callBack]. */
    fun downloadAll(url: String?, destDir: String, appName: String?, fileName: String, md5: String?, callBack: DownloadAllCallback) {
        download = true
        thread {
            val file = try {
                fetch(url, File(destDir, fileName)) { progress, total, count -> callBack.downloadProgress(progress, "$total", "$count") }
            } catch (e: Exception) {
                KLog.e(TAG, "download $url: ${e.message}")
                null
            }
            download = false
            if (file == null) callBack.failure() else callBack.complete(appName.orEmpty(), file.path, md5.orEmpty())
        }
    }

    /**
     * Downloads the package [url] to [destDir]/[fileName], checks it against [md5] and unpacks it into
     * filesDir/zhuduan/webviewinfo/<fileName less its extension>, the folder the web pages read, recording [md5]
     * under that name. Progress goes out as broadcasts; the last one tells the web page to reload.
     */
    fun downloadWebResources(context: Context, url: String?, destDir: String, fileName: String, md5: String) {
        val app = context.applicationContext
        val name = fileName.substringBeforeLast('.')
        download = true
        thread {
            val zip = File(destDir, fileName)
            try {
                fetch(url, zip) { progress, _, _ ->
                    send(app, Intent(ConstantValue.DOWNLOAD_H5_PROGRESS_ACTION).putExtra(ConstantValue.DOWNLOAD_H5_PROGRESS_EXTRA, progress))
                }
                if (md5.isNotBlank() && !FileDataUtils.md5(zip).equals(md5.trim(), ignoreCase = true)) throw IOException("MD5 mismatch")
                send(app, Intent(ConstantValue.DOWNLOAD_H5_ZIP_ACTION).putExtra(ConstantValue.DOWNLOAD_H5_ZIP_EXTRA, "解压中..."))
                val files = FileDataUtils.newInstance(app)
                val outDir = "${app.filesDir.absolutePath}/zhuduan/webviewinfo/$name"
                files.deleteDir(outDir)
                SpHelper.saveValue(name, if (files.unzipFile(zip.path, outDir)) md5 else "")
            } catch (e: Exception) {
                KLog.e(TAG, "H5 package $url: ${e.message}")
            } finally {
                zip.delete()
                download = false
                send(app, Intent(ConstantValue.DOWNLOAD_H5_PROGRESS_REFRECH_ACTION))
            }
        }
    }

    private fun send(context: Context, intent: Intent) = context.sendBroadcast(intent.setPackage(context.packageName))

    /** Saves the body of [url] to [file], reporting each whole percent reached with the total and saved byte counts. */
    private fun fetch(url: String?, file: File, progress: (Int, Long, Long) -> Unit): File {
        client.newCall(Request.Builder().url(url ?: throw IOException("no url")).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body ?: throw IOException("no body")
            val total = body.contentLength()
            file.parentFile?.mkdirs()
            var count = 0L
            var percent = -1
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        count += read
                        val now = if (total > 0) (count * 100 / total).toInt() else 0
                        if (now != percent) progress(now, total, count).also { percent = now }
                    }
                }
            }
        }
        return file
    }

    companion object {
        private const val TAG = "DownloadUtil"
        private val instance = DownloadUtil()

        fun getInstance() = instance
    }
}
