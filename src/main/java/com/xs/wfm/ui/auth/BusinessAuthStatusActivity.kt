/*
 * Shows the result of an enterprise certification by reading a status code and an optional reason
 * from the launching intent. It then fills the status text, description line, icon and complete
 * button in one layout. Success, and any missing or unknown status, hide the description and just
 * close. Review shows the description, and failure shows the reason and reopens
 * BusinessAuthActivityV2.
 */
package com.xs.wfm.ui.auth

import android.widget.ImageView
import android.widget.TextView
import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

class BusinessAuthStatusActivity : UenLoadingActivity() {
    override fun initView() {
        setTitleText("企业认证")

        // A missing extra gives null, which falls to the else branch and is shown as success.
        val authStatus = intent?.getStringExtra(STATUS)
        // Defaults to empty so a failure without a reason shows "原因：" followed by nothing.
        val reason = intent?.getStringExtra(REASON) ?: ""

        when (authStatus) {
            SUCCESS -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "企业认证成功"
                findViewById<TextView>(R.id.tv_desc_auth_status).hide()
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click { finish() }
            }
            REVIEW -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "信息已提交成功"
                // Only visibility is set here; the description text comes from the layout.
                findViewById<TextView>(R.id.tv_desc_auth_status).show()
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click { finish() }
            }
            FAIL -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "审核失败"
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_fail)
                // Visibility is not set in this branch, so it follows the layout's default.
                findViewById<TextView>(R.id.tv_desc_auth_status).text = "原因：${reason}"
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    startActivity<BusinessAuthActivityV2>()
                    // Finishing after the launch keeps the failure screen out of the back stack.
                    finish()
                }
            }
            else -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "企业认证成功"
                findViewById<TextView>(R.id.tv_desc_auth_status).hide()
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click { finish() }
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_auth_status
    }

    companion object {
        const val STATUS = "status"
        const val REASON = "reason"

        /**
         * Codes are compared as strings, so a status sent as a non-string extra reads as null.
         */
        const val SUCCESS = "0"
        const val REVIEW = "1"
        const val FAIL = "2"
    }
}
