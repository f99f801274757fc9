package com.xs.wfm.appbase

import android.app.Activity
import android.content.Intent

/** Tells whether the process went through the splash screen (1) or was restored after being killed (0). */
class AppStatusManager private constructor() {
    var appStatus = 0

    /** Starts the app again from its launcher screen in a fresh task. */
    fun restartApp(activity: Activity) {
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            activity.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        activity.finish()
    }

    companion object {
        private val instance = AppStatusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
