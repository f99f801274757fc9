/*
 * Shows the settlement fee rates on two non-scrolling lists. The view model is queried once, and
 * its settleRateTwoMap entries are split by rate name. Entries whose name contains 支付宝 or 微信 go to
 * adapter1, which shows a two-column grid with one fee per entry. Entries containing 银联 go to
 * adapter2, where each row holds its own nested two-column grid of sub-rates. Entries matching
 * neither substring are never shown.
 */
package com.xs.wfm.ui.main.userinfo

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.drawable
import com.xs.template.ext.hide
import com.xs.template.ext.setDrawableStart
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.MyStarSettleRateNew
import com.xs.wfm.bean.RateFeeTwoBean
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

class SettleAccountRateActivity : UenLoadingActivity() {

    /**
     * Created in initView, so touching it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: MyHuilvViewModel

    /**
     * The top grid shows each entry's name with an icon chosen by substring, plus only the fee of
     * the first rateFeeTwo element; any later elements are ignored.
     */
    private val adapter1 = object : BaseAdapter<MyStarSettleRateNew>() {
        override fun getLayoutId(viewType: Int): Int = R.layout.item_bill_settle_rate_father_1

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: MyStarSettleRateNew) {
            val tvRateName = holder.getView<TextView>(R.id.tvRateName)
            tvRateName?.text = t.rateName
            // The first matching substring wins, so a name containing both 支付宝 and 微信 gets the 支付宝
            // icon. The else branch clears the icon so a recycled holder does not keep one from an
            // earlier entry.
            when {
                t.rateName?.contains("支付宝") == true -> {
                    tvRateName?.setDrawableStart(drawable(R.drawable.ic_rate_aipay))
                }

                t.rateName?.contains("微信") == true -> {
                    tvRateName?.setDrawableStart(drawable(R.drawable.ic_rate_wechat))
                }

                else -> {
                    tvRateName?.setDrawableStart(null)
                }
            }
            val tvRate = holder.getView<TextView>(R.id.tv_rate)
            // A null or empty rateFeeTwo leaves the text empty.
            tvRate?.text = t.rateFeeTwo?.firstOrNull()?.rateFee
        }
    }

    /**
     * Each row of the lower list shows the entry name, plus a nested grid listing every element of
     * its rateFeeTwo.
     */
    private val adapter2 = object : BaseAdapter<MyStarSettleRateNew>() {
        override fun getLayoutId(viewType: Int): Int =
            R.layout.item_bill_settle_rate_father_2

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: MyStarSettleRateNew) {
            val tvRateName = holder.getView<TextView>(R.id.tvRateName)
            val rvRateChild = holder.getView<RecyclerView>(R.id.rvRateChild)
            tvRateName?.text = t.rateName
            when {
                t.rateName?.contains("银联") == true -> {
                    tvRateName?.setDrawableStart(drawable(R.drawable.ic_rate_union))
                }

                else -> {
                    tvRateName?.setDrawableStart(null)
                }
            }

            // A fresh layout manager and child adapter are attached on every bind, because the
            // holder may be reused for a different entry.
            rvRateChild?.layoutManager = GridLayoutManager(context, 2)
            val adapter = object : BaseAdapter<RateFeeTwoBean>() {
                override fun getLayoutId(viewType: Int): Int =
                    R.layout.item_bill_settle_rate_child_2

                override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: RateFeeTwoBean) {
                    val tvStr = holder.getView<TextView>(R.id.tv_str)
                    val tvRate = holder.getView<TextView>(R.id.tv_rate)
                    tvStr?.text = t.rateName
                    tvRate?.text = t.rateFee
                    // A null or empty name or fee hides that view. The show() branches are needed
                    // because a reused holder may have been hidden by an earlier item.
                    if (t.rateName.isNullOrEmpty()) {
                        tvStr?.hide()
                    } else {
                        tvStr?.show()
                    }
                    if (t.rateFee.isNullOrEmpty()) {
                        tvRate?.hide()
                    } else {
                        tvRate?.show()
                    }
                }
            }
            rvRateChild?.adapter = adapter
            adapter.setData(t.rateFeeTwo)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_settle_account_rate

    override fun initView() {
        UltimateBarX.with(this).fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(false)
            .applyStatusBar()

        hideTitle()
        findViewById<TextView>(R.id.custom_title_text)?.text = "结算费率"
        findViewById<LinearLayout>(R.id.ll_back)?.click {
            finish()
        }

        // create() builds a new instance directly, so it is not kept in this activity's
        // ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(MyHuilvViewModel::class.java)

        initAdapter()

        // itBean or its map may be null, and then null is handed to both setData calls. A name
        // containing both 银联 and one of the other substrings lands in both lists.
        viewModel.queryMyStarSettleRate { itBean ->
            val list1 = itBean?.settleRateTwoMap?.filter { item ->
                item.rateName?.contains("支付宝") == true || item.rateName?.contains("微信") == true
            }
            adapter1.setData(list1)
            val list2 = itBean?.settleRateTwoMap?.filter { item ->
                item.rateName?.contains("银联") == true
            }
            adapter2.setData(list2)
        }
    }

    private fun initAdapter() {
        val rvRateFather1 = findViewById<RecyclerView>(R.id.rvRateFather1)
        // Vertical scrolling is switched off for both lists, so neither list scrolls on its own.
        rvRateFather1.layoutManager = object : GridLayoutManager(this@SettleAccountRateActivity, 2) {
            override fun canScrollVertically(): Boolean = false
        }
        rvRateFather1.adapter = adapter1

        val rvRateFather2 = findViewById<RecyclerView>(R.id.rvRateFather2)
        rvRateFather2.layoutManager = object : LinearLayoutManager(this@SettleAccountRateActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        rvRateFather2.adapter = adapter2
    }

}
