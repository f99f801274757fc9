/*
 * Shows one home data card, today's figures at position 0 and this month's at any other, and
 * re-fetches its numbers on every resume. The position travels from getInstance through the
 * arguments bundle into onCreate. initView, skipH5 and refreshRequest all branch on it, mapping 0
 * to type "1" and anything else to "2". Tapping a tab moves the host activity's pager instead of
 * changing this card, and tapping a figure opens the matching web page in WfmWebviewActivity.
 */
package com.xs.wfm.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.kproduce.roundcorners.RoundTextView
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.QueryHomeCountRequest
import com.xs.wfm.util.hide
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.show
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

class HomeDataFragment : BaseFragment() {

    /**
     * Stays null when the fragment is created without arguments, and every check against 0 then
     * treats it as the month card.
     */
    private var position: Int? = 0
    private lateinit var viewModel: HomeViewModelV2

    companion object {
        const val KEY = "position"
        const val TAG = "HomeDataFragment"
        fun getInstance(position: Int): HomeDataFragment {
            val fragment = HomeDataFragment()
            val bundle = Bundle()
            bundle.putInt(KEY, position)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = arguments?.getInt(KEY)
        KLog.d(TAG, "position = $position")
    }


    override fun initView(view: View) {
        activity?.let {
            // AndroidViewModelFactory.create builds a new HomeViewModelV2 on each call instead of
            // taking one from a ViewModelStore, so this card does not share its view model with
            // other pages.
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application)
                .create(HomeViewModelV2::class.java)
        }

        // Position 0 highlights the today tab in black with white text and clears the month tab.
        // The else branch does the reverse, swaps the card background and relabels the two
        // headings to monthly wording.
        if (position == 0) {
            this.view!!.findViewById<RoundTextView?>(R.id.tv_today)
                ?.run { setBackgroundColor(Color.BLACK) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_today)
                ?.run { setTextColor(requireActivity().takeColor(R.color.white)) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_month)
                ?.run { setBackgroundResource(R.color.transparent) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_month)
                ?.run { setTextColor(Color.BLACK) }
        }else{
            this.view!!.findViewById<LinearLayout?>(R.id.ll_data_bg)
                ?.run { setBackgroundResource(R.drawable.home_data_bg_2) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_month)
                ?.run { setBackgroundColor(Color.BLACK) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_month)
                ?.run { setTextColor(requireActivity().takeColor(R.color.white)) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_today)
                ?.run { setBackgroundResource(R.color.transparent) }
            this.view!!.findViewById<RoundTextView?>(R.id.tv_today)
                ?.run { setTextColor(Color.BLACK) }
            this.view!!.findViewById<TextView?>(R.id.totalTradingStr)
                ?.run { text = "本月总交易额(元)" }

            this.view!!.findViewById<TextView?>(R.id.dayMonthEarningsStr)
                ?.run { text = "本月收益(元)" }

        }

        // Tabs move the home tab's card pager instead of redrawing this fragment, so each page
        // keeps its own fixed position.
        this.view!!.findViewById<RoundTextView?>(R.id.tv_today)?.click { switchIndex(0) }
        this.view!!.findViewById<RoundTextView?>(R.id.tv_month)?.click { switchIndex(1) }
        // 本月总交易额
        this.view!!.findViewById<TextView?>(R.id.totalTradingStr)?.click { skipH5(0) }
        this.view!!.findViewById<TextView?>(R.id.totalTrading)?.click { skipH5(0) }
        // 本月收益
        this.view!!.findViewById<LinearLayout?>(R.id.llDayMonthEarnings)?.click { skipH5(1) }
        // 新开商户
        this.view!!.findViewById<LinearLayout?>(R.id.llNewMerchant)?.click { skipH5(2) }
        // 新开服务商
        this.view!!.findViewById<LinearLayout?>(R.id.llNewServiceProvider)?.click { skipH5(3) }
        // 业务员不展示收益
        if (isSalesmanRole()) {
            // For salesmen the earnings block is hidden and the divider shown. The service
            // provider block gets zero width with weight 1, so it takes the space the earnings
            // block leaves in the row.
            this.view!!.findViewById<LinearLayout?>(R.id.llDayMonthEarnings)?.hide()
            this.view!!.findViewById<View?>(R.id.vLine)?.show()
            this.view!!.findViewById<LinearLayout?>(R.id.llNewServiceProvider)?.run {
              layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f)
            }
        }
    }

    private fun skipH5(tabType: Int) {
        val role = SpHelper.getString("login_role")
        // tabType comes from the tapped figure: 0 trading, 1 earnings, 2 new merchants, 3 new
        // service providers. For example, position 1 with tabType 2 appends
        // "?type=2&tabType=2&isApp=true&role=" plus the stored login_role.
        val date = H5UrlRouter.url(UrlEnum.SUN_MONTH_DIMENSION) + "?type=" + (if (position == 0) "1" else "2") + "&tabType=$tabType&isApp=true&role=$role"
        activity?.startActivity<WfmWebviewActivity>("url" to date)
    }

    private fun switchIndex(index: Int) {
        // Looks the pager up in the host activity, so nothing happens if that activity has no view
        // with id mViewPager.
        activity?.findViewById<ViewPager?>(R.id.mViewPager)?.setCurrentItem(index, true)
    }


    override fun getLayoutId(): Int = R.layout.fragment_home_data

    override fun onResume() {
        super.onResume()
        KLog.d(TAG, "onResume---")
        // Runs on every resume, so coming back from the web page fetches the figures again.
        refreshRequest()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d(TAG, "isVisibleToUser = $isVisibleToUser")
    }

    private fun refreshRequest() {

        viewModel.queryHomeCount(
            QueryHomeCountRequest(if (position == 0) "1" else "2"),
            {
                // The callback can arrive after the view is gone, so each lookup goes through
                // view? and is skipped then. Commas already in the amount are stripped before it
                // is reformatted, so "12,345.6" reaches formatAmountWithComma as "12345.6".
                view?.findViewById<TextView?>(R.id.totalTrading)
                    ?.run { text = AmountUtil.formatAmountWithComma(it?.tradeAmt?.replace(",", "")) }
                view?.findViewById<TextView?>(R.id.tvDayMonthEarnings)
                    ?.run { text = AmountUtil.formatAmountWithComma(it?.profitAmt?.replace(",", "")) }
                // A null response or a null count shows "0" instead of an empty field.
                view?.findViewById<TextView?>(R.id.tvNewMerchant)?.run { text = it?.shopCount ?: "0" }

                view?.findViewById<TextView?>(R.id.tvNewServiceProvider)?.run {
                    text = it?.orgCount
                        ?: "0"
                }
            })

    }
}
