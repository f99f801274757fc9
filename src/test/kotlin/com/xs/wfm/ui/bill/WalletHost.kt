package com.xs.wfm.ui.bill

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.wfm.AndroidHost
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the wallet tests do around the app: open screens, take photos, pull lists. */
object WalletHost {
    inline fun <reified T : Activity> open(vararg extras: Pair<String, java.io.Serializable?>): T =
        AndroidHost.launch(Intent(RuntimeEnvironment.getApplication(), T::class.java).apply {
            extras.forEach { (k, v) -> putExtra(k, v) }
        }) as T

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Taps [picture], lets the camera stand-in return a photo of [document] and waits until [read]. */
    fun Activity.photograph(picture: Int, document: String, read: () -> Boolean) {
        findViewById<View>(picture).performClick()
        val camera = shadowOf(this).nextStartedActivityForResult
        assertEquals(BankCardCameraActivity::class.java.name, camera.intent.component?.className)
        CameraResult.base64 = Base64.encodeToString(document.toByteArray(), Base64.NO_WRAP)
        shadowOf(this).receiveResult(camera.intent, Activity.RESULT_OK, null)
        AndroidHost.settle(done = read)
    }

    /** Taps [view] after the 500 ms in which the app ignores a second tap on it. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    /** Drags [layout] by [dy] pixels (down > 0 refreshes, up < 0 loads more). */
    fun drag(layout: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
            .forEach { (action, d) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, 400f + d, 0)) }
    }
}
