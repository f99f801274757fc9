/*
 * Drives the salesman screens under Robolectric against an in-process StubServer, which is started
 * before each test and shut down after it. Before any screen opens, agent01 gets a freshly issued
 * access token, held in AppConfig and saved to SpHelper. Small Activity extensions read the three
 * count labels, read the names held by a list's BaseAdapter, run a search through the IME action,
 * and drag the refresh layout. Each test launches a screen through AndroidHost, taps or types,
 * then polls AndroidHost.settle until the views or the stub's records reach the expected state.
 */
package com.xs.wfm.ui.salesman

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.Salesman
import com.xs.stub.StubServer
import com.xs.stub.salesman
import com.xs.template.base.BaseAdapter
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.bean.AgentBusinessMan
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SalesmanActivityTest {
    /**
     * A new stub for each test instance, so its salesman records start from the same seed in every
     * test.
     */
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        // The non-null assertion makes setup fail at once if the stub holds no agent01 user.
        AppConfig.accessToken = server.state.issueTokens(server.state.user("agent01")!!).accessToken
        SpHelper.saveValue("token", AppConfig.accessToken)
        // Both values are written before any activity launches, so a screen reading them at start
        // finds them.
        SpHelper.saveValue("login_role", "0")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open(type: Class<out Activity>) = AndroidHost.launch(Intent(app, type))
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The order is new, total, then unbound, and the unbound label carries its own prefix, which
     * is why tests compare "已解绑数：1" and not "1".
     */
    private fun Activity.counts() = listOf(text(R.id.tv_new_total_count), text(R.id.tv_total_count), text(R.id.tv_unbind_total_count))
    /**
     * The cast is unchecked, and the names come from the adapter's data, not from views, so rows
     * scrolled off screen are counted too.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.names(list: Int = R.id.rv_salesman) =
        (findViewById<RecyclerView>(list).adapter as BaseAdapter<AgentBusinessMan>).data.map { it.bussinessManName }
    /**
     * Setting the text alone starts nothing; onEditorAction with IME_ACTION_SEARCH calls the
     * field's editor action listener, which runs the query.
     */
    private fun Activity.search(name: String) = findViewById<EditText>(R.id.et_salesman).run {
        setText(name)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
    /**
     * Only a DOWN and an UP event are sent, with no MOVE events between them. For example,
     * pull(-1000f) goes down at y=500 and up at y=-500, an upward drag that loads more, while a
     * positive dy drags downward to refresh.
     */
    private fun Activity.pull(dy: Float) = findViewById<View>(R.id.smart_refresh).run {
        listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_UP to 500f + dy).forEach { (action, y) ->
            MotionEvent.obtain(0, 0, action, 100f, y, 0).also { onTouchEvent(it) }.recycle()
        }
    }
    /**
     * getChildAt indexes attached child views, not adapter positions, so i only names the right
     * item while the list is scrolled to its top.
     */
    private fun Activity.row(i: Int, id: Int) = findViewById<RecyclerView>(R.id.rv_salesman).getChildAt(i).findViewById<TextView>(id)

    @Test
    fun addsAndUnbindsASalesmanAndListsTheUnbound() {
        val a = open(SalesmanActivity::class.java)
        // The first page holds 10 of the 12 bound salesmen; the predicate waits for both the list
        // and the total label.
        assertTrue(AndroidHost.settle { a.names().size == 10 && a.text(R.id.tv_total_count) == "12" })
        assertEquals(listOf("0", "12", "已解绑数：1"), a.counts())
        assertEquals("手机号：13900000012", a.row(0, R.id.tv_phone_salesman).text)

        a.findViewById<View>(R.id.tv_add_salesman).performClick()
        // The add button must start its screen for a result, with request code 100; Robolectric
        // only records the intent, so the test launches it by hand.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        val add = AndroidHost.launch(started.intent)
        add.findViewById<EditText>(R.id.et_add_salesman_name).setText("钱多多")
        add.findViewById<EditText>(R.id.et_add_salesman_phone).setText("13911112222")
        add.findViewById<View>(R.id.btn_add_salesman_submit).performClick()
        assertTrue(AndroidHost.settle { add.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The result is handed back to the list by hand. After that the new count goes 0 to 1 and
        // the total goes 12 to 13, while the page still holds 10 names, the new one first.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(AndroidHost.settle { a.counts() == listOf("1", "13", "已解绑数：1") && a.names().size == 10 })
        assertEquals("钱多多", a.names()[0])

        // Lets queued UI work run before the row and then the dialog are touched.
        AndroidHost.settle(1)
        // After the addition, child 1 is the row the later assertions expect to be 孙浩.
        a.row(1, R.id.tv_rebind_salesman).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        AndroidHost.settle(1)
        val confirm = dialog.findViewById<View>(R.id.tvConfirm)
        // the dialog shows at its layout's 300dp, its confirm button inside the window
        assertEquals((300 * app.resources.displayMetrics.density).toInt(), (confirm.parent.parent as View).width)
        assertTrue(IntArray(2).also { confirm.getLocationInWindow(it) }[0] + confirm.width <= dialog.window!!.decorView.width)
        dialog.findViewById<EditText>(R.id.et_salesman_unbind).setText("调岗")
        confirm.performClick()
        // Unbinding drops the total back to 12 and raises the unbound count to 2; the new count
        // stays at 1.
        assertTrue(AndroidHost.settle { !dialog.isShowing && a.counts() == listOf("1", "12", "已解绑数：2") })
        assertFalse("孙浩" in a.names())
        // The reason typed into the dialog must reach the stub's record as its remark.
        assertEquals("调岗", server.salesman().salesmen.single { it.bussinessManName == "孙浩" }.remark)

        a.findViewById<View>(R.id.tv_unbind_total_count).performClick()
        // The unbound list opens with a plain start, not for a result, so its intent is taken from
        // the application shadow.
        val unbound = AndroidHost.launch(shadowOf(app).nextStartedActivity)
        assertTrue(AndroidHost.settle { unbound.names(R.id.rv_salesman_unbind) == listOf("孙浩", "张敏") })
    }

    @Test
    fun searchClearPagingAndPullToRefreshReload() {
        val a = open(SalesmanActivity::class.java)
        assertTrue(AndroidHost.settle { a.names().size == 10 })
        // A partial name narrows the list to the single match.
        a.search("张")
        assertTrue(AndroidHost.settle { a.names() == listOf("张伟") })
        a.search("无此人")
        // A query with no match shows the empty view and hides the refresh layout.
        assertTrue(AndroidHost.settle { a.findViewById<View>(R.id.ll_empty_salesman).visibility == View.VISIBLE })
        assertEquals(View.GONE, a.findViewById<View>(R.id.smart_refresh).visibility)
        // Emptying the field, with no search action, is enough to reload the full first page and
        // show the list again.
        a.findViewById<EditText>(R.id.et_salesman).setText("")
        assertTrue(AndroidHost.settle { a.names().size == 10 && a.findViewById<View>(R.id.smart_refresh).visibility == View.VISIBLE })

        // Scrolling to the last row first lets the upward drag count as loading more.
        a.findViewById<RecyclerView>(R.id.rv_salesman).scrollToPosition(9)
        AndroidHost.settle(1)
        a.pull(-1000f)
        // The second page adds the remaining 2 bound salesmen, giving 12 names.
        assertTrue(AndroidHost.settle { a.names().size == 12 })
        // A record added straight into the stub, seen only once the list reloads.
        server.salesman().salesmen += Salesman("S100", "20001", "钱多多", "13911112222", "2099-01-01 00:00:00")
        a.findViewById<RecyclerView>(R.id.rv_salesman).scrollToPosition(0)
        AndroidHost.settle(1)
        // A downward drag from the top reloads page one: 10 names, the new record first, and a
        // total of 13.
        a.pull(1000f)
        assertTrue(AndroidHost.settle { a.names().size == 10 && a.names()[0] == "钱多多" && a.text(R.id.tv_total_count) == "13" })
    }

    @Test
    fun addRefusesAMissingNameAndATakenPhone() {
        val add = open(AddSalesmanActivity::class.java)
        val submit = add.findViewById<View>(R.id.btn_add_salesman_submit)
        submit.performClick()
        // An empty name is refused before any request is sent.
        assertEquals("请输入业务员姓名", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.et_add_salesman_name).setText("钱多多")
        add.findViewById<EditText>(R.id.et_add_salesman_phone).setText("13900000001")
        AndroidHost.settle(1) // taps closer than 500 ms are dropped
        submit.performClick()
        // Waits until the latest toast is no longer the name warning, which shows the server's
        // answer has arrived.
        AndroidHost.settle(30) { ShadowToast.getTextOfLatestToast() != "请输入业务员姓名" }
        // 13900000001 is already bound, so the screen stays open and the bound count stays at 12.
        assertEquals("该手机号已绑定业务员", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertEquals(12, server.salesman().salesmen.count { it.bound })
    }
}
