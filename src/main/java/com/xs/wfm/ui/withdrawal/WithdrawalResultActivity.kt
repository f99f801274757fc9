/*
 * Shows the withdrawal result screen with its title set, and closes the activity when the complete
 * button is tapped.
 */
package com.xs.wfm.ui.withdrawal

import android.widget.Button
import com.xs.template.ext.click
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R

class WithdrawalResultActivity : UenLoadingActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_withdrawal_result
    }

    override fun initView() {
        setTitleText("提现")
        findViewById<Button>(R.id.btn_complete).click {
            finish()
        }
    }
}
