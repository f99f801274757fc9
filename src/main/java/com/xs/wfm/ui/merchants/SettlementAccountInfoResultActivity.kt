/*
 * Reads the check result from the "data" extra and sets the status text, description and button to
 * match it. A missing extra falls into the failure branch with an empty reason. For status "1",
 * the icon and description keep the layout's content.
 */
package com.xs.wfm.ui.merchants

import android.widget.ImageView
import android.widget.TextView
import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

/**
 * Result of the corporate-card check from the "data" extra: status "1" under review, "2" passed,
 * anything else failed with its reason and a way back to the form.
 */
class SettlementAccountInfoResultActivity : UenLoadingActivity() {

    override fun bindLayout(): Int = R.layout.activity_auth_status

    override fun initView() {
        setTitleText("结算账户信息")
        val data = intent?.getSerializableExtra("data") as CheckCorporateCardBean?
        val status = findViewById<TextView>(R.id.tv_auth_status)
        val desc = findViewById<TextView>(R.id.tv_desc_auth_status)
        val button = findViewById<RoundButton>(R.id.btn_auth_complete)
        // This is the button's action for "1" and "2". The failure branch attaches a handler that
        // reopens the form before finishing.
        button.click { finish() }
        when (data?.status) {
            "1" -> status.text = "信息已提交成功"
            "2" -> {
                status.text = "结算账户验证成功"
                desc.hide()
            }
            else -> {
                status.text = "审核失败"
                desc.text = "原因：${data?.reason.orEmpty()}"
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_fail)
                button.click {
                    startActivity<SettlementAccountInfoActivity>()
                    finish()
                }
            }
        }
    }
}
