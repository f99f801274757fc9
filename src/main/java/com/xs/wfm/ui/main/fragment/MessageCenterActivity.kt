/*
 * Shows a paged, pull-to-refresh list of notices and lets the user open or delete each one.
 * initView sets up the header, creates MessageModel, wires the adapter and listeners, and then
 * loads page 1. requestMessage is the only loader: it replaces or appends adapter rows and toggles
 * between the list and the empty image. startPage is the shared state that connects the refresh,
 * load-more and delete flows. Returning from the details screen reloads from page 1.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.kproduce.roundcorners.RoundTextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.template.utils.DateUtils
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.Page
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import kotlinx.android.synthetic.main.activity_message_center.*

import org.jetbrains.anko.internals.AnkoInternals

class MessageCenterActivity : UenLoadingActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_message_center
    }


    /**
     * Created in initView before any request, so initAdapter and requestMessage can rely on it.
     */
    private lateinit var mModel: MessageModel


    override fun initView() {
        hideTitle()
        // The status bar is transparent with dark icons, and the window is not fitted to it.
        UltimateBarX
            .with(this)
            .fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(true)
            .applyStatusBar()
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)
        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(takeColor(R.color.cD9000))
        findViewById<TextView>(R.id.custom_title_text)?.text = "消息通知"
        findViewById<LinearLayout>(R.id.ll_back)?.click {
            finish()
        }
        // Built directly from the factory before requestMessage, because the query callbacks run
        // through this instance.
        mModel = ViewModelProvider.AndroidViewModelFactory(application).create(MessageModel::class.java)
        initAdapter()
        initListener()
        requestMessage(startPage)
    }

    /**
     * Holds the last page that loaded successfully, starting at 1. -1 means a later page came back
     * empty and load-more should stop.
     */
    private var startPage = 1

    /**
     * Fetches `page` with a page size of 10. The first callback handles success and the second
     * handles failure.
     */
    private fun requestMessage(page: Int) {
        mModel.queryPageData(Page(page, 10), {
            // Page 1 is always a refresh and any other page is a load-more, so the matching
            // indicator on smart_refresh is closed.
            if (page == 1) {
                smart_refresh.finishRefresh()
            } else {
                smart_refresh.finishLoadMore()
            }
            if (page == 1) {
                // Page 1 replaces all rows. startPage is not updated here because every caller
                // sets it to 1 beforehand.
                adapter.setData(it)
            } else {
                if (it.isNullOrEmpty()) {
                    // For example, with pages 1 and 2 loaded, a request for page 3 that returns
                    // nothing sets -1, so the next swipe only closes the footer.
                    startPage = -1
                } else {
                    startPage = page
                    adapter.addData(it)
                }
            }
            // The empty image shows whenever the adapter has no rows, including after an empty
            // first page.
            if (adapter.data.isEmpty()) {
                rv_message.hide()
                iv_empty.show()
            } else {
                rv_message.show()
                iv_empty.hide()
            }
        }, {
            // Closes the indicator as failed and keeps existing rows. The list or empty image
            // still reflects whatever is already loaded.
            if (page == 1) {
                smart_refresh.finishRefresh(false)
            } else {
                smart_refresh.finishLoadMore(false)
            }
            if (adapter.data.isEmpty()) {
                rv_message.hide()
                iv_empty.show()
            } else {
                rv_message.show()
                iv_empty.hide()
            }
        })
    }

    private fun initListener() {
        smart_refresh.setOnRefreshListener {
            // Resetting startPage also clears the -1 end marker, so load-more works again after a
            // refresh.
            startPage = 1
            requestMessage(startPage)
        }
        smart_refresh.setOnLoadMoreListener {
            // At -1 no request is made. Otherwise it asks for the page after the last loaded one.
            if (startPage == -1) {
                it.finishLoadMore()
            } else {
                requestMessage(startPage + 1)
            }
        }
    }

    private fun initAdapter() {
        rv_message.layoutManager = LinearLayoutManager(this)
        rv_message.setSwipeMenuCreator(creator)
        rv_message.setOnItemMenuClickListener(menuListener)
        rv_message.setOnItemClickListener(mItemClickListener)
        rv_message.adapter = adapter
    }

    /**
     * Every row gets one right-side delete button, 77dp wide and as tall as the row.
     */
    private val creator = SwipeMenuCreator { _, swipeRightMenu, _ ->
        // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
        // 2.指定具体的高，比如80;
        // 3.WRAP_CONTENT，自身高度，不推荐;

        val add = SwipeMenuItem(this@MessageCenterActivity)
            .setBackgroundColorResource(R.color.cMainButton)
            .setWidth(resources.getDimensionPixelSize(R.dimen.dp_77))
            .setHeight(MATCH_PARENT).setText("删除") // 文字，还可以设置文字颜色，大小等。。。
            .setTextColor(Color.WHITE)

        swipeRightMenu.addMenuItem(add) // 添加一个按钮到右侧。
    }
    private val menuListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        // The row is only removed after the dialog is confirmed and the server responds.
        deleteMessageDialog(adapterPosition)
    }

    /**
     * Binds one MessageCenterBean per row from item_message_center.
     */
    val adapter = object : BaseAdapter<MessageCenterBean>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_message_center
        }

        override fun onBindViewHolderImpl(
            holder: BaseViewHolder,
            position: Int,
            t: MessageCenterBean
        ) {
            val title = holder.getView<TextView>(R.id.msg_type)
            val time = holder.getView<TextView>(R.id.msg_time)
            time?.text = t.startTime
            val name = holder.getView<TextView>(R.id.msg_title)
            name?.text = t.noticeName
            val content = holder.getView<TextView>(R.id.msg_content)
            content?.text = t.noticeContent
            val read = holder.getView<RoundTextView>(R.id.msg_read)
            // Only readType "0" shows the unread marker. "1", any other value or null hides it.
            when (t.readType) {
                "1" -> {
                    read?.hide()
                }
                "0" -> {
                    read?.show()
                }
                else -> {
                    read?.hide()
                }
            }
            val icon = holder.getView<ImageView>(R.id.mag_icon)
            // Only type "3" gets the team title and icon. Every other type is shown as a system
            // message.
            if (t.type == "3"){//团队
                title?.text = "团队通知"
                icon?.setImageResource(R.drawable.ic_message_team)
            }else{
                title?.text = "系统消息"
                icon?.setImageResource(R.drawable.ic_message_notice)
            }
        }
    }

    /**
     * Returns "" for null or blank input. Otherwise it compares the calendar day of `time` with
     * today, using the same date-only pattern for both.
     */
    fun getDay(time: String?): String {

        if (time.isNullOrBlank()) {
            return ""
        }

        try {
            val today =
                DateUtils.string2Date(DateUtils.formatDateTimeMill(System.currentTimeMillis()), "yyyy-MM-dd")
            val chatTime = DateUtils.string2Date(time, "yyyy-MM-dd")
            // Difference in milliseconds. 0 means the same day, and MessageModel.DAY or its
            // negative means one day apart.
            val day = (today.time - chatTime.time)
            return if (0L == day) {
                // Expects "date time". A time part of 14:30:05 gives 14:30. If the input has no
                // space, the exception is caught and `time` is returned unchanged.
                time.split(" ")[1].substring(0, 5)
            } else if (MessageModel.DAY == day) {
                "昨天"
            } else if (-MessageModel.DAY == day) {
                time
            } else {
                time.split(" ")[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return time
    }

    /**
     * Opens details with request code 101, passing the row's id and type.
     */
    private val mItemClickListener = OnItemClickListener { _, adapterPosition ->
        AnkoInternals.internalStartActivityForResult(
            this@MessageCenterActivity,
            MessageDetailsActivity::class.java,
            101,
            arrayOf(
                "noticeId" to adapter.data[adapterPosition].id,
                "noticeType" to adapter.data[adapterPosition].type
            )
        )
    }

    /**
     * 删除消息弹框
     */
    private fun deleteMessageDialog(adapterPosition: Int) {
        // The left button only dismisses. The right button dismisses and sends the delete request.
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_delete_message)
            .handle { d, view ->
                val tvLeft = view.findViewById<View>(com.xs.template.R.id.tv_left) as TextView
                tvLeft.click { d.dismiss() }

                val tvRight = view.findViewById<View>(com.xs.template.R.id.tv_right) as TextView
                tvRight.click {
                    d.dismiss()

                    // adapterPosition is the one captured when the swipe menu was tapped. The row
                    // is removed only after the server confirms the delete, wherever it is by then.
                    val bean = adapter.data[adapterPosition]
                    val request = MessageRequest(bean.id, bean.type)
                    mModel.deleteByNoticeId(request, {
                        // Looks the bean up again by value, because the list may have been
                        // refreshed or shifted while the request was pending. If the bean is gone,
                        // nothing is removed.
                        val index = adapter.data.indexOf(bean)
                        if (index >= 0) {
                            adapter.data.removeAt(index)
                            adapter.notifyItemRemoved(index)
                        }
                        // Only switches to the empty image. A non-empty list is left as it is.
                        if (adapter.data.isEmpty()) {
                            rv_message.hide()
                            iv_empty.show()
                        }
                    })
                }

            }
            .show()
    }

    /**
     * Reloads page 1 for any request or result code, so read state changed in details is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        startPage = 1
        requestMessage(startPage)
    }

}
