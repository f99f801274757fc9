/*
 * Shows the agent's account details and reloads them from the server on each resume. In editable
 * mode, the contact, phone and email rows open UserDetailsActivity with a jump type, and the rate
 * row opens SettleAccountRateActivity. Read-only mode hides the rate row and removes the end
 * drawables of the three text rows. Each load also copies contact, phone and email into
 * XsConstant.AppConfig.
 */
package com.xs.wfm.ui.main.userinfo

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.setDrawableEnd
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.main.fragment.MineViewModelV2
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

/**
 * 账户信息: 业务联系人、手机号、邮箱进入 UserDetailsActivity 修改, 结算费率进入 SettleAccountRateActivity
 */
open class UserInfoActivity : UenLoadingActivity() {
    /**
     * SalesmanUserInfoActivity overrides this to false. initView reads it once, so click handlers
     * are only set up at creation.
     */
    protected open val editable = true
    private lateinit var viewModel: MineViewModelV2

    override fun bindLayout() = R.layout.activity_user_info

    override fun initView() {
        setTitleText(if (editable) "账户信息" else "个人信息")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MineViewModelV2::class.java)
        if (editable) {
            findViewById<LinearLayout>(R.id.llContact)?.click { edit(UserDetailsActivity.JUMP_CONTACT) }
            findViewById<LinearLayout>(R.id.llPhone)?.click { edit(UserDetailsActivity.JUMP_PHONE) }
            findViewById<LinearLayout>(R.id.llEmail)?.click { edit(UserDetailsActivity.JUMP_EMAIL) }
            findViewById<LinearLayout>(R.id.llSettleRate)?.click { startActivity<SettleAccountRateActivity>() }
        } else {
            findViewById<LinearLayout>(R.id.llSettleRate)?.hide()
            listOf(R.id.tvContact, R.id.tvPhone, R.id.tvEmail).forEach { findViewById<TextView>(it)?.setDrawableEnd(null) }
        }
    }

    private fun edit(type: Int) = startActivity<UserDetailsActivity>(UserDetailsActivity.JUMP_TYPE to type)

    // Reloaded on every resume, so values changed in UserDetailsActivity show on return.
    override fun onResume() {
        super.onResume()
        viewModel.queryAgentBasicInfo({
            findViewById<TextView>(R.id.tvOrgName)?.text = it?.orgName
            findViewById<TextView>(R.id.tvOrgNo)?.text = it?.orgNo
            findViewById<TextView>(R.id.tvUserName)?.text = it?.userName
            findViewById<TextView>(R.id.tvContact)?.text = it?.busContact
            findViewById<TextView>(R.id.tvPhone)?.text = it?.busPhone
            findViewById<TextView>(R.id.tvEmail)?.text = it?.email
            // UserDetailsActivity starts from these
            XsConstant.AppConfig.busContact = it?.busContact
            XsConstant.AppConfig.busPhone = it?.busPhone
            XsConstant.AppConfig.email = it?.email
        }, {})
    }
}
