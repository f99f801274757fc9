/*
 * Keeps the app's unpacked H5 resources current. downloadAll queues a download only for
 * "wfm-hybrid-h5" or "mall-h5" items whose projectH5Md5 differs from the value stored in SpHelper
 * under that app name, and it clears all caches first. FileDownloader runs the queue in parallel
 * through one shared listener, and blockComplete hands each finished zip to upZip. upZip checks
 * the MD5 on a new thread and replaces the app's folder under zhuduan/webviewinfo. Back on the
 * main thread it stores the new MD5, so the next downloadAll skips that item. A failure clears the
 * stored value or deletes the download folder.
 */
package com.xs.wfm.util.webviewUtil

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App
import com.xs.wfm.bean.ProjectListItem

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.security.MessageDigest

class DownloadNewHelper private constructor() {
    var downloadIndex = 0
    private var downloadUtil: DownloadUtil
    private var context = App.getInstance()
    val absolutePath = context.filesDir.absolutePath
    var destFileDir = "$absolutePath/zhuduan/webviewdownloadInfo"
    private val mHandler = MyHandler(WeakReference(this))
    /**
     * Holds the listener of the latest downloadAll call. Tasks whose listener is not this one are
     * ignored by every callback.
     */
    private var downloadListener: FileDownloadListener? = null
    init {
        downloadUtil = DownloadUtil.getInstance()
    }

    companion object {
        const val MSG_DOWNLOAD = 0x66

        /**
         * Created on first access. The synchronized lazy makes concurrent first calls share one
         * instance.
         */
        val instance: DownloadNewHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadNewHelper()
        }
    }

    fun downloadAll(projectList: MutableList<ProjectListItem>) {
        KLog.d("why", "downloadAll() called")
        // Reconfigures FileDownloader on every call, before any task is created. The timeouts are
        // in milliseconds, so 15_000 means 15 seconds.
        FileDownloader.setupOnApplicationOnCreate(context)
            .connectionCreator(
                FileDownloadUrlConnection
                    .Creator(
                        FileDownloadUrlConnection
                            .Configuration()
                            .connectTimeout(15_000) // set connection timeout.
                            .readTimeout(15_000)) // set read timeout.
            )
            .commit()
        // These hold the MD5 saved by upZip after a good unpack, or the value cleared after an
        // error. They are read once per call, so all items in the loop are compared against the
        // same snapshot.
        val versionWfm = SpHelper.getString("wfm-hybrid-h5", "")
        val versionMal = SpHelper.getString("mall-h5", "")
        val requestQueue = mutableListOf<BaseDownloadTask>()

        // Each call gets a new listener that replaces the old one, so callbacks from an earlier
        // queue still running are dropped.
        this.downloadListener = createListener()
        val queueSet = FileDownloadQueueSet(this.downloadListener)

        for (it in projectList) {
            val absolutePath = context.filesDir.absolutePath
            val filePath = "$absolutePath/zhuduan/webviewdownload/${it.appName}"
            // The !! throws if an item has no link and aborts the whole call before anything is
            // queued.
            val projectH5Link = it.projectH5Link!!
            // The text after the last '/' is used, e.g. ".../h5/dist.zip" gives "dist.zip". It is
            // only logged.
            val fileName = projectH5Link.substring(it.projectH5Link!!.lastIndexOf("/") + 1)
            KLog.d("why", "downloadAll() fileName:$fileName")
            // Any other app name, or an item whose MD5 already matches, is skipped. The tag
            // carries the item so that blockComplete can recover its app name and expected MD5.
            if (it.appName == "wfm-hybrid-h5" && versionWfm != it.projectH5Md5) {
                // 如果是主端的h5资源，且不是最新的版本，就重新下载
                CacheUtils.clearAllCache(App.getInstance())
                requestQueue.add(
                    FileDownloader.getImpl().create(it.projectH5Link)
                        .setPath(filePath, true)
                        .setTag(it))
            } else if (it.appName == "mall-h5" && versionMal != it.projectH5Md5) {
                // 如果是商城的h5资源，且不是最新的版本，就重新下载
                CacheUtils.clearAllCache(App.getInstance())
                requestQueue.add(
                    FileDownloader.getImpl().create(it.projectH5Link)
                        .setPath(filePath, true)
                        .setTag(it))
            }
        }
        // Allows up to 100 progress callbacks per task, spaced at least 100 ms apart. Each failed
        // task is retried up to five times.
        queueSet.setCallbackProgressTimes(100)

        // 设置进度回调的间隔时间（单位ms）
        queueSet.setCallbackProgressMinInterval(100)
        // 对任务设置统一设置自动重试次数
        queueSet.setAutoRetryTimes(5)
        FileDownloader.enableAvoidDropFrame()
        // The tasks are set to run in parallel, but none starts until start() is called.
        queueSet.downloadTogether(requestQueue)
        queueSet.start()
    }

    private fun downloadH5Resource(
        it: ProjectListItem,
        destFileDir: String,
        fileName: String
    ) {
        DownloadUtil.getInstance().downloadAll(it.projectH5Link, destFileDir,it.appName, fileName,it.projectH5Md5,object :
            DownloadUtil.DownloadAllCallback {
            override fun complete(appName: String, fileUrl: String, fileMD5: String) {
                KLog.d("why", "complete() called with: fileUrl = $fileUrl")
                KLog.d("WfmWebviewActivity", "$fileUrl  下载成功了")
                upZip(appName, fileUrl, fileMD5, destFileDir)

            }
            override fun downloadProgress(progress: Int, fileTotalLen: String, fileCountLen: String) {

            }

            // On failure the whole destination directory is deleted and the incremental MD5 key is
            // emptied.
            override fun failure() {
                KLog.d("why", "download failure")
                downloadUtil.setDownload(false)
                FileDataUtils.newInstance(context).deleteFile(destFileDir)
                SpHelper.saveValue("webview_projecth5md5_increa", "")
            }
        
        })
        
    }

    private fun upZip(
        appName: String?,
        fileUrl: String,
        fileMD5: String?,
        destFileDir: String
    ) {
        // The unpack target is separate from the download folder. Later deletion of the zip or its
        // folder therefore leaves the unpacked files in place.
        val outputDirectory = "${context.filesDir.absolutePath}/zhuduan/webviewinfo/$appName"
        // The check and the unzip run on a new thread. The result is handled on the main thread,
        // where the MD5 is saved and files are cleaned up.
        Observable.create<Boolean> {
            try {
                // The check is skipped when no MD5 is given. Case is ignored and the expected
                // value is trimmed, so " AB12 " matches "ab12". On a mismatch, false is emitted:
                // the download folder is deleted and the stored MD5 is left unchanged.
                if (!fileMD5.isNullOrBlank() && !fileMd5(fileUrl).equals(fileMD5.trim(), ignoreCase = true)) {
                    KLog.d("why", "$fileUrl    md5 mismatch")
                    it.onNext(false)
                    it.onComplete()
                    return@create
                }
                // The old resources go only once the package has passed its check; if they cannot be
                // deleted nothing is unpacked.
                if (!FileDataUtils.newInstance(context).deleteDirWithFilePath(outputDirectory)) return@create
                val unzipFile = FileDataUtils.newInstance(context).unzipFile(
                    fileUrl,
                    outputDirectory
                )
                // Emits the unzip result. false takes the same cleanup path as a failed MD5 check.
                it.onNext(unzipFile)
                it.onComplete()
            } catch(e: Exception) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {

                }

                // On true, the expected MD5 is saved under the app name, with null saved as empty,
                // and only the zip is deleted. On false, the whole download folder is deleted.
                override fun onNext(it: Boolean) {
                    if(it) {
                        if(appName == "wfm-hybrid-h5") {
                            SpHelper.saveValue("wfm-hybrid-h5", fileMD5 ?: "")
                        } else if(appName == "mall-h5") {
                            SpHelper.saveValue("mall-h5", fileMD5 ?: "")
                        }
                        FileDataUtils.newInstance(context).deleteFile(fileUrl)
                        KLog.d("why", "$fileUrl    解压完成后存入md5值并且删除zip包")
                    } else {
                        FileDataUtils.newInstance(context).deleteFile(destFileDir)
                    }
                }

                override fun onError(e: Throwable) {
                    // Clearing the stored MD5 guarantees it differs from any non-empty
                    // projectH5Md5, so the next downloadAll downloads the item again.
                    if(appName == "wfm-hybrid-h5") {
                        SpHelper.saveValue("wfm-hybrid-h5", "")
                    } else if(appName == "mall-h5") {
                        SpHelper.saveValue("mall-h5", "")
                    }
                    FileDataUtils.newInstance(context).deleteFile(destFileDir)
                }

                override fun onComplete() {

                }
            })
    }
    /**
     * Reads the file in 8 KB chunks so a large zip is never held in memory whole. Returns 32
     * lowercase hex characters, two for each of the 16 digest bytes.
     */
    private fun fileMd5(path: String): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(path).use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    fun createListener(): FileDownloadListener {
        // Every callback first compares the task's listener with the current one by identity.
        // Tasks left over from an earlier queue are ignored this way.
        return object : FileDownloadSampleListener() {

            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (task.listener !== downloadListener) return

                // percent is a fraction from 0 to 1, e.g. 512 of 1024 logs 0.5. Because the
                // division is done on a double, a zero total logs NaN or Infinity instead of
                // throwing.
                KLog.d(
                    "why", "pending taskId:${task.id},fileName:${task.filename}," +
                            "soFarBytes:${soFarBytes},totalBytes:$totalBytes,percent:${soFarBytes * 1.0 / totalBytes}"
                )
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (task.listener !== downloadListener) return

            }
            override fun blockComplete(task: BaseDownloadTask) {
                if (task.listener !== downloadListener) return
                // The cast relies on downloadAll having tagged every task with its
                // ProjectListItem.
                val it = task.tag as ProjectListItem
                // Joining path and filename gives the zip's full path, e.g.
                // ".../webviewdownload/mall-h5/dist.zip". task.path is passed as the folder to
                // delete if the check or unzip fails.
                upZip(it.appName,task.path  + "/" +task.filename,it.projectH5Md5,task.path)
                KLog.d("why", "blockComplete taskId:projectH5Md5${it.projectH5Md5}:appName${it.appName}")

                KLog.d("why", "blockComplete taskId:${task.id},filePath:${task.path},fileName:${task.filename},speed:${task.speed},isReuse:${task.reuse()}")

            }

            override fun completed(task: BaseDownloadTask) {
                if (task.listener !== downloadListener) return

                KLog.d("why", "completed taskId:${task.id},isReuse:${task.reuse()}")

            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (task.listener !== downloadListener) return

                KLog.d("why", "paused taskId:${task.id},soFarBytes:$soFarBytes,totalBytes:$totalBytes,percent:${soFarBytes * 1.0 / totalBytes}")

            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                if (task.listener !== downloadListener) return

                KLog.d("why", "error taskId:${task.id},e:${e.localizedMessage}")

            }

            override fun warn(task: BaseDownloadTask) {
                if (task.listener !== downloadListener) return

                KLog.d("why", "warn taskId:${task.id}")

            }
        }
    }


    private class MyHandler(val helper: WeakReference<DownloadNewHelper>) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DOWNLOAD -> {

                }
                else -> {
                }
            }
        }
    }

}
