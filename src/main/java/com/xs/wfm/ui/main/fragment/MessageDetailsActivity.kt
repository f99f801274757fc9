/*
 * Shows the details of one notice. It sets up a transparent status bar with light content and a
 * custom title bar whose back row closes the screen. It then reads the notice id and type from the
 * launching intent, asks MessageModel for that notice, and fills the type, title, time and content
 * views from the reply. All of this runs in initView, so the model exists before the request is
 * sent.
 */
package com.xs.wfm.ui.main.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

class MessageDetailsActivity : UenLoadingActivity() {
    /**
     * Created in initView with AndroidViewModelFactory.create, not through a ViewModelProvider
     * tied to this activity, so it is not kept across configuration changes. It must be set before
     * any request is made.
     */
    private lateinit var mModel: MessageModel // 数据引用对象

    override fun bindLayout(): Int {
        return R.layout.activity_message_details
    }

    override fun initView() {
        hideTitle()

        // 设置透明状态栏
        UltimateBarX.with(this).fitWindow(false).colorRes(com.xs.template.R.color.transparent)
            .light(true).applyStatusBar()
        // Each lookup uses ?., so a layout that lacks one of these ids skips that step instead of
        // throwing.
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)

        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(
            takeColor(
                this,
                R.color.cD9000
            )
        )
        findViewById<TextView>(R.id.custom_title_text)?.text = "消息详情"

        findViewById<LinearLayout>(R.id.ll_back)?.apply {
            click {
                finish()
            }
        }
        // 实例化数据引用对象
        mModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            MessageModel::class.java
        )
        // A missing extra becomes "", so the request is still sent, with an empty id. The keys
        // come from MessageModel's companion so the screens that start this one use the same
        // names.
        val noticeId: String = intent?.getStringExtra(MessageModel.KEY_NOTICE_ID) ?: ""
        val noticeType: String = intent?.getStringExtra(MessageModel.KEY_NOTICE_TYPE) ?: ""

        // Only success is handled: on failure the views keep their layout text. The type label
        // follows noticeType as in the list: "3" is a team notice, any other a system message.
        mModel.selectByNoticeId(
            MessageRequest(noticeId, noticeType),
            onSuccess = { data: MessageCenterBean? ->
                findViewById<TextView>(R.id.msg_type)?.setText(if (noticeType == "3") "团队通知" else "系统消息")
                findViewById<TextView>(R.id.msg_title)?.setText(data?.noticeName)
                findViewById<TextView>(R.id.msg_time)?.setText(data?.startTime)
                findViewById<TextView>(R.id.msg_content)?.setText(data?.noticeContent)
            }
        )
    }
}
