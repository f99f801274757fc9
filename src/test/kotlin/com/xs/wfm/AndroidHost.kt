package com.xs.wfm

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.liulishuo.filedownloader.FileDownloadList
import com.liulishuo.filedownloader.FileDownloadMessageStation
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.xs.stub.StubServer
import com.xs.stub.User
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.webviewUtil.DownloadNewHelper
import com.xs.wfm.util.webviewUtil.DownloadUtil
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What Android does around the app and Robolectric leaves out, for tests and the start. */
object AndroidHost {

    /**
     * Binds the services the app binds (FileDownloader's), as Android's activity manager would, in a process that
     * starts afresh: Robolectric runs all tests in one, where FileDownloader (tasks, service connection, message
     * queue) and DownloadNewHelper (the first App) keep what an earlier test left in statics. The service, bound in
     * the app's own process here, must not take over the app side's message receiver.
     */
    fun bindServices() {
        idleDownloads()
        started.clear() // the screens of an earlier test are gone with its process
        // and so are their subscriptions
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        FileDownloadHelper.holdContext(app) // the first test's App otherwise, or none (its statics then fail to start)
        val downloader = FileDownloader.getImpl().apply { pauseAll(); unBindService() }
        // unbinding keeps the tasks to restart them on the next connection, as after a crash of the service
        clear(FileDownloader::class.java, downloader, "mLostConnectedHandler", "mWaitingList")
        clear(FileDownloadList::class.java, FileDownloadList.getImpl(), null, "mList")
        clear(FileDownloadMessageStation::class.java, FileDownloadMessageStation.getImpl(), null, "disposingList")
        val helper = DownloadNewHelper::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null)
        helper.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(helper, DownloadNewHelper::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        listOf(FileDownloadService.SharedMainProcessService::class.java, FileDownloadService.SeparateProcessService::class.java).forEach {
            val intent = Intent(app, it)
            val binder = Robolectric.buildService(it, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it), binder)
        }
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }

    /** Lets the app's FileDownloader tasks end (and their unpacking), so that none outlives the test whose app it writes to. */
    fun finishDownloads() {
        val tasks = FileDownloadList::class.java.getDeclaredField("mList").apply { isAccessible = true }.get(FileDownloadList.getImpl()) as List<*>
        settle(10) { tasks.isEmpty() }
        settle(1)
    }

    /** Waits until no H5 package download (DownloadUtil's, which an earlier test may have started) runs. */
    fun idleDownloads() {
        val deadline = System.currentTimeMillis() + 10_000
        while (DownloadUtil.getInstance().isDownload && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private fun clear(type: Class<*>, owner: Any, holder: String?, list: String) {
        val target = if (holder == null) owner else type.getDeclaredField(holder).apply { isAccessible = true }.get(owner) ?: return
        (target.javaClass.getDeclaredField(list).apply { isAccessible = true }.get(target) as MutableList<*>).clear()
    }

    /** Forgets the roots that FileProvider keeps in a static: each test has files dirs of its own. */
    fun clearFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts the activity of [intent] as Android would, up to its first frame; [closeAll] ends what was started. */
    fun <T : Activity> start(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { started += it; shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Launches an activity by [intent] as Android would. */
    fun launch(intent: Intent): Activity = start<Activity>(intent).get()

    /** Ends the screens a test started, so that none stays subscribed to EventBus for the next test. */
    fun closeAll() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }

    /** Signs [name] in the way the app is after login: tokens issued; phone, id, role and level saved; the switch from fetch. */
    fun signIn(server: StubServer, name: String = "13800000001"): User {
        val user = server.state.user(name)!!
        val token = server.state.issueTokens(user)
        AppConfig.accessToken = token.accessToken
        listOf("token" to token.accessToken, "refresh_token" to token.refreshToken, "socope" to token.scope, "user_phone" to user.userName,
            "login_role" to user.role, "login_orgLv" to user.orgLvl, "KEY_USERID" to user.userId).forEach { (k, v) -> SpHelper.saveValue(k, v) }
        XsConstant.AppConfig.mallShowSwitch = server.state.config.mallShowSwitch
        return user
    }

    /** A page's request for [url], as a WebView hands it to its client. */
    fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The WebView in [view]'s tree. */
    fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

    /** Runs [block] and returns what escaped the app on the main thread meanwhile: a failed coroutine goes to its handler. */
    fun crashesIn(block: () -> Unit): List<Throwable> {
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try { block() } finally { thread.uncaughtExceptionHandler = before }
        return crashes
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
