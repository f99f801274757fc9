/*
 * Lets a user set a new password after a reset, for the phone and code that the caller passes as
 * intent extras. Those extras and the typed passwords go into a ForgetPasswordModel. A shared text
 * watcher enables the confirm button only while both fields have text. On confirm, the two entries
 * must match and pass a strength pattern before retPasswordByUserName runs. Its success callback
 * swaps the form for a success panel whose button closes the screen.
 */
package com.xs.wfm.ui.login.forget

import android.text.Editable
import androidx.lifecycle.ViewModelProvider
import com.talnevel.utilslib.tools.URegexUtils
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CommonTextWatcher
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_forget_passwordv2.*

class ForgetPasswordV2Activity : UenLoadingActivity() {
    companion object {
        /**
         * Intent extra keys that initView reads; a launcher must put the phone and code under
         * these names.
         */
        const val JUMP_PHONE = "phone"
        const val JUMP_CODE = "code"
    }

    override fun bindLayout(): Int {
        return R.layout.activity_forget_passwordv2
    }

    private lateinit var viewModel: ForgetPasswordModel

    // One watcher serves both fields, so an edit in either one rechecks both.
    private val customTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            tv_sure.isEnabled = etNewPassword.takeTextWithOutSpace().isNotEmpty() &&
                    etNewPasswordTwo.takeTextWithOutSpace().isNotEmpty()
        }
    }

    override fun initView() {
        setTitleText("忘记密码")
        tv_sure.text = "确定"

        // Calling create on the factory builds a fresh model each time initView runs, not one kept
        // in this activity's ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ForgetPasswordModel::class.java
        )
        // getStringExtra returns null when the extra is absent, so code and phone may be null.
        viewModel.code.value = intent.getStringExtra(JUMP_CODE)
        viewModel.phone.value = intent.getStringExtra(JUMP_PHONE)

        etNewPassword.addTextChangedListener(customTextWatcher)
        etNewPasswordTwo.addTextChangedListener(customTextWatcher)


        tv_sure.click {
            // Both values are trimmed before any check, so surrounding spaces never cause a
            // mismatch.
            viewModel.pwd1.value = etNewPassword.text.trim().toString()
            viewModel.pwd2.value = etNewPasswordTwo.text.trim().toString()
            when {
                viewModel.pwd1.value != viewModel.pwd2.value -> {
                    showToast("密码不一致", CustomToast.INFO)
                }
                // Requires 8 to 20 characters that are not all digits, not all letters and not all
                // symbols; for example, abc12345 passes and abcdefgh fails.
                !URegexUtils.isMatch(
                    "^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+\$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){8,20}\$",
                    viewModel.pwd1.value
                ) -> {
                    showToast("密码8-20位，字母数字和符号3种组合", CustomToast.INFO)
                }
                else -> {
                    //修改密码
                    viewModel.retPasswordByUserName({
                        // Only the success callback changes the screen; the failure callback is
                        // empty, so the form stays as it was.
                        linPassword.hide()
                        tv_sure.hide()
                        linSuccess.show()
                    }, { })
                }
            }
        }

        tvSuccess.click {
            finish()
        }
    }

}
