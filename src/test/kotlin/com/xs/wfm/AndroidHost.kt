package com.xs.wfm

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What Android does around the app and Robolectric leaves out, for tests and the start. */
object AndroidHost {

    /** Binds the services the app binds (FileDownloader's), as Android's activity manager would. */
    fun bindServices() {
        val app = RuntimeEnvironment.getApplication()
        listOf(FileDownloadService.SharedMainProcessService::class.java, FileDownloadService.SeparateProcessService::class.java).forEach {
            val intent = Intent(app, it)
            val binder = Robolectric.buildService(it, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it), binder)
        }
    }

    /** Launches an activity by [intent] as Android would. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper while background work (network, timers) goes on, until [done] holds or [seconds] pass. */
    fun settle(seconds: Long = 10, done: () -> Boolean = { false }): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
