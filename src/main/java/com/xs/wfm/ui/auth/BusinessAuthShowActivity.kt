/*
 * Shows the enterprise certification screen from its layout, creating a view model and setting the
 * title in initView.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.ViewModelProvider
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R

class BusinessAuthShowActivity : UenLoadingActivity() {

    private lateinit var viewModel: BusinessAuthViewModel

    override fun initView() {

        // AndroidViewModelFactory.create builds a new instance on each call instead of reusing one
        // from a ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BusinessAuthViewModel::class.java)

        setTitleText("企业认证")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_business_auth_show
    }
}
