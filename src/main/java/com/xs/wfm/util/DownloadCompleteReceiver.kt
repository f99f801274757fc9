/*
 * Reacts to a finished download by telling the user where the authorization template PDF was saved
 * and then opening that file.
 */
package com.xs.wfm.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import java.io.File

class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        //这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // Every completion broadcast leads to the same fixed path under XsDownload in the app's
        // external files directory.
        if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            val filepath = context.getExternalFilesDir(null)?.absolutePath + "/XsDownload" + "/authorization_template.pdf"
            showToast("已下载到手机路径：$filepath", CustomToast.SUCCESS)
            val file = File(filepath)
            UenUtils.openDownloadPdf(context, file)
        }
    }
}
