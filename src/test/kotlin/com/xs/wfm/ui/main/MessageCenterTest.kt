/*
 * Drives the message centre against a local stub server under Robolectric. Each test signs in a
 * user, launches the screen through AndroidHost and uses settle to wait until the adapter or views
 * reach the expected state. The first test adds nine notices so the list needs more than one page.
 * It then pulls up to load more, pulls down to refresh, opens a message for its details and
 * deletes one through the confirmation dialog, checking both the screen and the stub's requests
 * and notice state. The second test signs in a user with no notices and expects the empty view.
 */
package com.xs.wfm.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.HomeNotice
import com.xs.stub.StubServer
import com.xs.stub.home
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.ui.main.fragment.MessageCenterActivity
import com.xs.wfm.ui.main.fragment.MessageDetailsActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    /**
     * Each test instance gets its own server, started in setUp and shut down in tearDown, so no
     * notices or recorded requests carry over between tests.
     */
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        server.shutdown()
        AndroidHost.closeAll()
    }

    @Test
    fun theListPagesByTenOpensAMessageAsReadAndDeletesOne() {
        signIn(server, "13800000001")
        // Adds notices with ids "60" to "68", a title and content suffixed with the index, and a
        // day built as it + 1; even with these added, the first load must stop at ten rows.
        repeat(9) { server.home().notices += HomeNotice("6$it", "3", "团队通知$it", "内容$it", "2024-04-0${it + 1} 09:00:00", "20001") }
        val center = launch(MessageCenterActivity::class.java) as MessageCenterActivity
        val rv = center.findViewById<RecyclerView>(R.id.rv_message)
        // Rereads the adapter on every call, so each settle condition sees the data from the
        // latest load.
        val ids = { center.adapter.data.map { it.id } }
        // settle is asserted true, so a list that never reaches ten rows fails the test.
        assertTrue(AndroidHost.settle { ids().size == 10 })
        // A row is type, title, time and the visibility of the read-state marker; the first row's
        // marker shows until that message is opened.
        assertEquals(listOf("系统消息", "系统升级通知", "2024-05-20 09:00:00", View.VISIBLE), row(rv, 0))
        assertEquals(listOf("团队通知", "团队周会", "2024-05-10 15:00:00", View.GONE), row(rv, 2))
        // Counts list-page requests, so the next check can tell pulls that reached the server from
        // ones that did not.
        val pages = { server.requests.count { it.endpoint == "noticeManageinfo/queryPageData/v2" } }
        // Upward pulls load more; the assert expects 12 ids from three page requests in all, so
        // the first load and the three pulls together make only three requests.
        repeat(3) { pull(center, rv, -400f) }
        assertEquals(12 to 3, ids().size to pages())
        // A downward pull refreshes from the first page, dropping the list back to ten ids.
        pull(center, rv, 400f)
        assertEquals(10, ids().size)

        // The title view may not hold the listener itself, so clickable climbs to the ancestor
        // that does.
        clickable(rv.getChildAt(0).findViewById(R.id.msg_title)).performClick()
        // The details screen is opened for a result with request code 101; Robolectric only
        // records it, so the test launches the recorded intent itself.
        val open = shadowOf(center).nextStartedActivityForResult
        assertEquals(101, open.requestCode)
        val details = launch(MessageDetailsActivity::class.java, open.intent)
        assertTrue(AndroidHost.settle { text(details.window.decorView, R.id.msg_title) == "系统升级通知" })
        assertEquals("本周六 00:00-06:00 系统升级，期间暂停服务。", text(details.window.decorView, R.id.msg_content))
        // Even a RESULT_CANCELED reply makes the centre reload: the list is ten again and the
        // first row's marker is GONE.
        shadowOf(center).receiveResult(open.intent, Activity.RESULT_CANCELED, null)
        assertTrue(AndroidHost.settle { ids().size == 10 && row(rv, 0)[3] == View.GONE })

        // find searches the second row depth-first for the delete label, and clickable then climbs
        // to its listener.
        clickable(find(rv.getChildAt(1), "删除")).performClick()
        // tv_right in the template dialog is the button that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(com.xs.template.R.id.tv_right).performClick()
        assertTrue(AndroidHost.settle { ids().size == 9 })
        // The deleted notice leaves the list, while the stub keeps it and records the signed-in
        // user's id "10001" in its deletedBy.
        assertTrue("502" !in ids() && "10001" in server.home().notices.first { it.id == "502" }.deletedBy)
    }

    @Test
    fun withoutMessagesTheEmptyViewShows() {
        signIn(server, "agent02")
        val center = launch(MessageCenterActivity::class.java)
        // The empty image is waited for first; only then is the list checked as hidden.
        assertTrue(AndroidHost.settle { center.findViewById<View>(R.id.iv_empty).visibility == View.VISIBLE })
        assertEquals(View.GONE, center.findViewById<View>(R.id.rv_message).visibility)
    }

    /**
     * The intent defaults to an explicit one for type; callers cast the returned activity when
     * they need its members.
     */
    private fun launch(type: Class<out Activity>, intent: Intent = Intent(app, type)) = AndroidHost.launch(intent)

    /** Pulls the list down (refresh) or up (load more) by [dy], from the end of the list it is at. */
    private fun pull(center: Activity, rv: RecyclerView, dy: Float) {
        // A negative dy drags up, so the list is scrolled to its last item to trigger load-more; a
        // positive dy scrolls to the top for refresh. idleFor lets the scroll lay out before the
        // touch.
        if (dy < 0) rv.scrollToPosition(rv.adapter!!.itemCount - 1) else rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val layout = center.findViewById<View>(R.id.smart_refresh)
        // Only a down and an up are sent straight to the refresh layout, ten ms apart. For dy -400
        // the finger goes from y 500 to 100.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 500f, 0))
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100f, 500f + dy, 0))
        AndroidHost.settle(1)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun row(rv: RecyclerView, i: Int) = rv.getChildAt(i).let {
        listOf(text(it, R.id.msg_type), text(it, R.id.msg_title), text(it, R.id.msg_time), it.findViewById<View>(R.id.msg_read).visibility)
    }

    /**
     * Climbs parents until one has a click listener; a parent that is not a View throws
     * ClassCastException.
     */
    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v else clickable(v.parent as View)

    /**
     * Depth-first search for a TextView whose text equals s. A branch that finds nothing throws,
     * and runCatching turns that into null. first() therefore takes the first match in child order
     * and throws if there is none.
     */
    private fun find(v: View, s: String): View = when {
        v is TextView && v.text == s -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { runCatching { find(v.getChildAt(it), s) }.getOrNull() }.first()
        else -> error("no $s")
    }
}
