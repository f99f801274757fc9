// Stand-in for MediaPicker's PermissionManager (an in-house addition): runs the Runnable at once when the named permissions are held or there is nothing to explain, else first shows the purpose dialog and runs it on OK.
package com.dmcbig.mediapicker

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager

object PermissionManager {
    @JvmStatic
    fun showDialogIfNecessary(activity: Activity?, runnable: Runnable, title: String?, message: String?, permissions: String?) {
        if (activity == null || activity.isFinishing) return
        val names = permissions.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val granted = names.isNotEmpty() && names.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (granted || message.isNullOrBlank()) {
            runnable.run()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title?.takeIf { it.isNotBlank() } ?: "权限说明")
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> runnable.run() }
            .setNegativeButton("取消", null)
            .show()
    }
}
