// Stand-in for UpdateAppUtils (an app updater): shows the app's custom update dialog (UpdateAppActivity), downloads the APK with OkHttp to apkSavePath/apkSaveName, checks its signature MD5 against the installed app, then asks to install it.
package update

import android.app.ActivityThread
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import listener.Md5CheckResultListener
import listener.UpdateCancelListener
import model.UiConfig
import model.UpdateConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.security.MessageDigest
import kotlin.concurrent.thread

object UpdateAppUtils {
    internal var apkUrl = ""
    internal var title = ""
    internal var content = ""
    internal var updateConfig = UpdateConfig()
    internal var uiConfig = UiConfig()
    internal var cancelListener: UpdateCancelListener? = null
    private var md5Listener: Md5CheckResultListener? = null
    internal var onProgress: ((Int) -> Unit)? = null
    private var downloading = false
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance() = this

    fun apkUrl(url: String) = apply { apkUrl = url }
    fun updateTitle(title: String) = apply { this.title = title }
    fun updateContent(content: String) = apply { this.content = content }
    fun updateConfig(config: UpdateConfig) = apply { updateConfig = config }
    fun uiConfig(config: UiConfig) = apply { uiConfig = config }
    fun setUpdateCancelListener(listener: UpdateCancelListener?) = apply { cancelListener = listener }
    fun setMd5CheckResultListener(listener: Md5CheckResultListener?) = apply { md5Listener = listener }

    fun update() {
        val context: Context = ActivityThread.currentApplication() ?: return
        context.startActivity(Intent(context, UpdateAppActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun clearListener() {
        cancelListener = null
        md5Listener = null
        onProgress = null
    }

    internal fun download(context: Context) {
        if (downloading) return
        downloading = true
        val dir = updateConfig.apkSavePath.ifEmpty { context.getExternalFilesDir("apk")?.path ?: context.filesDir.path }
        val name = updateConfig.apkSaveName.ifEmpty { "update" }.let { if (it.endsWith(".apk")) it else "$it.apk" }
        val file = File(dir, name)
        thread {
            val ok = runCatching {
                OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                    check(response.isSuccessful) { "HTTP ${response.code}" }
                    val body = response.body!!
                    val total = body.contentLength()
                    file.parentFile?.mkdirs()
                    var done = 0L
                    var shown = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                val p = if (total > 0) (done * 100 / total).toInt() else 0
                                if (p != shown) { shown = p; main.post { progress(context, p) } }
                            }
                        }
                    }
                }
            }.onFailure { Log.w("UpdateAppUtils", "download failed", it) }.isSuccess
            main.post { downloading = false; finished(context, if (ok) file else null) }
        }
    }

    private fun finished(context: Context, file: File?) {
        if (file == null) return progress(context, -1)
        progress(context, 100)
        if (updateConfig.needCheckMd5) {
            val pm = context.packageManager
            @Suppress("DEPRECATION")
            val apk = signatureMd5(pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES))
            @Suppress("DEPRECATION")
            val mine = signatureMd5(runCatching { pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES) }.getOrNull())
            val same = apk != null && apk == mine
            md5Listener?.onResult(same)
            if (!same) return
        }
        runCatching {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }.onFailure { Log.w("UpdateAppUtils", "cannot start the installer", it) }
    }

    @Suppress("DEPRECATION")
    private fun signatureMd5(info: PackageInfo?) = info?.signatures?.firstOrNull()?.toByteArray()
        ?.let { MessageDigest.getInstance("MD5").digest(it).joinToString("") { b -> "%02x".format(b) } }

    private fun progress(context: Context, percent: Int) {
        onProgress?.invoke(percent)
        if (!updateConfig.isShowNotification) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(NotificationChannel("app_update", "应用更新", NotificationManager.IMPORTANCE_LOW))
        val text = when (percent) { -1 -> "下载失败"; 100 -> "下载完成"; else -> "正在下载 $percent%" }
        val notification = NotificationCompat.Builder(context, "app_update")
            .setSmallIcon(updateConfig.notifyImgRes.takeIf { it != 0 } ?: android.R.drawable.stat_sys_download)
            .setContentTitle(title).setContentText(text).setOnlyAlertOnce(true)
            .setProgress(100, percent.coerceAtLeast(0), false).build()
        runCatching { NotificationManagerCompat.from(context).notify(0x5550, notification) }
    }
}
