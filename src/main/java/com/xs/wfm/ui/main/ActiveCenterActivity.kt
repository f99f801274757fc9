/*
 * Titles the screen "活动中心" and places its single HuodongFragment into fl_container_active on each
 * initView call.
 */
package com.xs.wfm.ui.main

import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.main.fragment.HuodongFragment
import com.xscashier.zs.R

class ActiveCenterActivity : UenLoadingActivity() {

    private val fragment = HuodongFragment()

    override fun bindLayout(): Int {
        return R.layout.activity_active_center
    }

    override fun initView() {
        setTitleText("活动中心", "1")
        supportFragmentManager.beginTransaction().replace(R.id.fl_container_active, fragment).commit()
    }
}
