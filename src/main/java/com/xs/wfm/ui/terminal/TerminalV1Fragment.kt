/*
 * Creates a fragment that carries a shop id in its arguments bundle and reads it back when its
 * view is set up, logging it. The layout comes from getLayoutId.
 */
package com.xs.wfm.ui.terminal

import android.os.Bundle
import android.view.View
import com.xs.template.base.BaseFragment
import com.xs.template.utils.KLog
import com.xscashier.zs.R

class TerminalV1Fragment : BaseFragment() {
    companion object {
        /**
         * Stores shopId under the key "shopId", which initView reads back, so the id survives the
         * fragment being re-created.
         */
        fun newInstance(shopId: String): TerminalV1Fragment {
            val args = Bundle()
            val fragment = TerminalV1Fragment()

            args.putString("shopId", shopId)
            fragment.arguments = args
            return fragment
        }
    }

    private var shopId: String? = null

    override fun initView(view: View) {
        val bundle = arguments
        if (bundle != null) {
            shopId = bundle.getString("shopId")
            KLog.d("BaseFragment", "v1 shopId = $shopId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_terminal_v1
    }
}
