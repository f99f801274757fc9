/*
 * Edits one merchant contact field: contact name, phone or email, picked by an int extra. initView
 * sets the title, hint and input limits, then pre-fills the field from XsConstant.AppConfig.
 * Tapping the right title action trims the input, stores it in the matching UserInfoModel field,
 * validates it and calls updateAgentBasicInfo. On success the cached AppConfig value is replaced,
 * the string "userinfo" is posted on the default EventBus and the activity finishes. A failure
 * keeps the screen open.
 */
package com.xs.wfm.ui.main.userinfo

import android.text.InputFilter
import android.text.InputType
import androidx.lifecycle.ViewModelProvider
import com.xscashier.zs.R
import com.xs.template.ext.checkPhone
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.VerifyUtils
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.widget.ClearEditText
import org.greenrobot.eventbus.EventBus

/**
 * 商户基本信息设置界面
 */
class UserDetailsActivity : UenLoadingActivity() {

    /**
     * JUMP_TYPE is the extra key and the other three are its values. Any other value matches no
     * branch in initView or the click handler, so the screen keeps the layout's defaults and the
     * action does nothing.
     */
    companion object {
        const val JUMP_CONTACT = 0
        const val JUMP_PHONE = 1
        const val JUMP_EMAIL = 2
        const val JUMP_TYPE = "jumpType"
    }

    /**
     * Set once in initView from the intent, then read by the click handler to pick which field to
     * save.
     */
    internal var type = JUMP_CONTACT

    private lateinit var viewModel: UserInfoModel

    override fun bindLayout(): Int = R.layout.activity_user_details

    override fun initView() {
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserInfoModel::class.java)

        setRightTitleText("完成")
        setRightTitleColor(takeColor(this, com.xs.template.R.color.c404040))

        // A missing extra falls back to JUMP_CONTACT.
        intent?.let {
            type = it.getIntExtra(JUMP_TYPE, JUMP_CONTACT)
        }

        when (type) {
            JUMP_CONTACT -> {
                setTitleText("设置业务联系人")
                findViewById<ClearEditText>(R.id.etContent).apply {
                    hint = "请输入业务联系人"
                    setText(XsConstant.AppConfig.busContact)
                }
            }
            JUMP_PHONE -> {
                setTitleText("联系人手机号")
                findViewById<ClearEditText>(R.id.etContent).apply {
                    hint = "请输入联系人手机号"
                    // Phone mode switches to the phone keypad, and LengthFilter(11) caps input at
                    // 11 characters, truncating longer pasted text.
                    setInputType(InputType.TYPE_CLASS_PHONE)
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    setText(XsConstant.AppConfig.busPhone)
                }
            }
            JUMP_EMAIL -> {
                setTitleText("联系邮箱")
                findViewById<ClearEditText>(R.id.etContent).apply {
                    hint = "请输入联系邮箱"
                    setText(XsConstant.AppConfig.email)
                }
            }
        }

        initListener()
    }

    private fun initListener() {
        // In every branch the trimmed value is written to the view model before any check, so a
        // rejected entry still sits in that field.
        setRightClick {
            when (type) {
                JUMP_CONTACT -> {
                    val value = findViewById<ClearEditText>(R.id.etContent).text.trim().toString()
                    viewModel.busContact.value = value
                    if (value.isEmpty()) {
                        showToast("请先填写业务联系人", CustomToast.INFO)
                        return@setRightClick
                    }
                    viewModel.updateAgentBasicInfo(
                        {
                            // The cached config is updated, the screens told and this one closed only
                            // on success. On failure nothing happens and the screen stays open.
                            XsConstant.AppConfig.busContact = value
                            EventBus.getDefault().post("userinfo")
                            finish()
                        },
                        { }
                    )
                }
                JUMP_PHONE -> {
                    val value = findViewById<ClearEditText>(R.id.etContent).text.trim().toString()
                    viewModel.busPhone.value = value
                    if (value.isEmpty()) {
                        showToast("请先填写联系人手机号", CustomToast.INFO)
                        return@setRightClick
                    }
                    // checkPhone runs only after the empty check. An empty field therefore gets
                    // the fill-in toast, not the format error.
                    if (!checkPhone(value)) {
                        showToast("手机号输入有误", CustomToast.INFO)
                        return@setRightClick
                    }
                    viewModel.updateAgentBasicInfo(
                        {
                            XsConstant.AppConfig.busPhone = value
                            // Subscribers on the default bus that accept String events receive
                            // this plain "userinfo" string.
                            EventBus.getDefault().post("userinfo")
                            finish()
                        },
                        { }
                    )
                }
                JUMP_EMAIL -> {
                    val value = findViewById<ClearEditText>(R.id.etContent).text.trim().toString()
                    viewModel.email.value = value
                    if (value.isEmpty()) {
                        showToast("请先填写邮箱", CustomToast.INFO)
                        return@setRightClick
                    }
                    // VerifyUtils.checkEmail likewise runs only on a non-empty value, and a
                    // failure returns before any request is made.
                    if (!VerifyUtils.checkEmail(value)) {
                        showToast("邮箱输入有误", CustomToast.INFO)
                        return@setRightClick
                    }
                    viewModel.updateAgentBasicInfo(
                        {
                            // Only this branch touches AppConfig.email, and it does so only after
                            // the update succeeds.
                            XsConstant.AppConfig.email = value
                            EventBus.getDefault().post("userinfo")
                            finish()
                        },
                        { }
                    )
                }
            }
        }
    }

}
