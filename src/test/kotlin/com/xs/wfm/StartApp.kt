package com.xs.wfm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.xs.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.PrintStream

/**
 * The start, not a test (surefire's default includes skip it): `mvn test -Dtest=StartApp`. Starts the stand-in
 * server, launches the launcher activity as Android would (real manifest and App), follows each activity the
 * app starts, and writes a PNG of each screen reached (with its dialog) and the app's log to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val dir = File("target/start").apply { deleteRecursively(); mkdirs() }
        ShadowLog.stream = PrintStream(File(dir, "app.log"))
        val server = StubServer().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            AndroidHost.bindServices()
            var screen = 0
            while (intent != null && screen < 10) {
                val activity = AndroidHost.launch(intent)
                AndroidHost.settle(4)
                capture(activity, File(dir, "${++screen}-${activity.javaClass.simpleName}.png"))
                intent = shadowOf(app).nextStartedActivity
            }
        } finally {
            server.shutdown()
        }
    }

    private fun capture(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${activity.javaClass.name}: ${file.absolutePath}")
    }
}
