/*
 * Fills labeled rows: id and type come straight from the extras, and the rest come from one of two
 * server calls chosen by show_type. Any show_type other than "show_init", including none, loads
 * the merchant details. Missing extras become empty strings and are still sent to the server.
 */
package com.xs.wfm.ui.merchants

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant.FromClassType
import com.xscashier.zs.R

/**
 * Merchant information from the H5 pages: "show_type" "show_info" shows the merchant's details,
 * "show_init" its onboarding review; "shop_id" and "shop_type" (E/P/T) name the merchant.
 */
class BusinessInformationActivity : UenLoadingActivity() {

    private lateinit var viewModel: BusinessInfoViewModel

    override fun bindLayout(): Int = R.layout.activity_business_information

    override fun initView() {
        setTitleText("商户信息")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BusinessInfoViewModel::class.java)
        val shopId = intent?.getStringExtra("shop_id") ?: ""
        val shopType = intent?.getStringExtra("shop_type") ?: ""
        row(R.id.tv_shop_id, "商户编号", shopId)
        row(R.id.tv_shop_type, "商户类型", typeName(shopType))
        if (intent?.getStringExtra("show_type") == "show_init") {
            viewModel.queryVerifyDetailInfo(shopId, shopType) {
                row(R.id.tv_shop_name, "商户名称", it?.shopName)
                row(R.id.tv_remark, "审核意见", it?.remark)
            }
        } else {
            viewModel.queryMerchantDetail(shopId) {
                row(R.id.tv_shop_name, "商户名称", it?.shopName)
                row(R.id.tv_contact, "联系人", it?.contactName)
                row(R.id.tv_phone, "联系电话", it?.contactPhone)
                row(R.id.tv_address, "经营地址", it?.address)
            }
        }
    }

    /**
     * Each row renders as label, full-width colon, then value, with null shown as empty. The row
     * is also made visible, so rows this screen never fills keep the layout's visibility.
     */
    private fun row(id: Int, label: String, value: String?) {
        findViewById<TextView>(id).apply {
            text = "$label：${value ?: ""}"
            visibility = View.VISIBLE
        }
    }

    /**
     * Unknown codes, including the empty string from a missing extra, are shown as the raw code.
     */
    private fun typeName(type: String) = when (type) {
        FromClassType.KEY_COMPANY -> "企业"
        FromClassType.KEY_INDIVIDUAL -> "个体"
        FromClassType.KEY_SMALL_V -> "小微"
        else -> type
    }
}
