/*
 * Validates a trimmed name and phone, then asks SalesmanViewModel to add the salesman, sending the
 * phone as userName. Success shows a toast, sets RESULT_OK and finishes. No finish happens
 * otherwise, so the entries stay on screen.
 */
package com.xs.wfm.ui.salesman

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.util.checkPhone
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_add_salesman.*

/**
 * Adds a salesman by name and phone; RESULT_OK tells SalesmanActivity to reload.
 */
class AddSalesmanActivity : UenLoadingActivity() {
    private lateinit var viewModel: SalesmanViewModel

    override fun bindLayout(): Int = R.layout.activity_add_salesman

    override fun initView() {
        setTitleText("添加业务员")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(SalesmanViewModel::class.java)
        btn_add_salesman_submit.click {
            val name = et_add_salesman_name.text.toString().trim()
            val phone = et_add_salesman_phone.text.toString().trim()
            if (name.isEmpty()) {
                showToast("请输入业务员姓名")
                return@click
            }
            // An invalid phone stops here without a toast from this screen.
            if (!phone.checkPhone()) return@click
            viewModel.addSalesMan(AgentBusinessMan(bussinessManName = name, userName = phone)) {
                showToast("添加成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
