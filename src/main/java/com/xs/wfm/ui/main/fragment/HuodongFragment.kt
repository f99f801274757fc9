/*
 * Builds the activity screen: a banner pager filled from a rotation-chart query, a year picker
 * that drives an income summary, and a two-tab pager of HuodongContentFragment pages. initView
 * runs the setup in a fixed order: register with EventBus, create both content pages, create the
 * view model, then load the banner, the year and income, the tab header and the content pager. Tab
 * taps, swipes and the HuoDongEntered event all go through afterCanjiaLayoutClicked, which keeps
 * the header and the pager in step. The selected tab index is kept across recreation in the saved
 * state bundle.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.talnevel.utilslib.widget.common.UenViewPager
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xscashier.zs.R
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动
 */
class HuodongFragment : BaseFragment() {
    /**
     * Indexed by tab position: position 0 is the page built with init(2), position 1 the one built
     * with init(3). PagerAdapter hands out these same instances.
     */
    private val huodongContentFragments = ArrayList<HuodongContentFragment>()//参加 内容activity
    /**
     * Holds last year then this year, so for a current year Y it is [Y-1, Y].
     */
    private val options1Items = ArrayList<Int>()//年
    private var pvCustomOptions: OptionsPickerView<Int>? = null//年
    /**
     * Row index into options1Items. It is set to the last row at setup and then changed by the
     * picker.
     */
    private var yearSelectedIndex: Int = 0
    /**
     * 0 selects the allHuodong tab, and any other value selects the yiJieShu tab.
     */
    var canjiaCelectedIndex: Int = 0
    private lateinit var viewModel: HuodongViewModel

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("canjiaCelectedIndex", canjiaCelectedIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null){//when system deled some activity,you can resume some data from savedInstanceState
            // A missing key reads as 0, the first tab. initCanjiaStatusLayout later applies this
            // value to the header and the pager.
            canjiaCelectedIndex = savedInstanceState.getInt("canjiaCelectedIndex")
        }
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId(): Int {return R.layout.fragment_main_huodong}

    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        huodongContentFragments.add(HuodongContentFragment().apply {
            init(2)
        })
        huodongContentFragments.add(HuodongContentFragment().apply {
            init(3)
        })
        // The view model must exist before the calls below, since each one uses it. The factory's
        // create() builds a new instance each time it is called.
        activity?.also { viewModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(HuodongViewModel::class.java) }
        getBanner()
        initIncomeAndYear()
        initCanjiaStatusLayout()
        initContentList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun huoDongEntered(event: HuoDongEntered){
        // A simulated click runs the same handler as a tap and switches to tab 0.
        requireView().findViewById<RelativeLayout>(R.id.allHuodongLayout).performClick() //活动参加后，直接点击全部活动，供你查看
    }

    private fun getBanner() {// get banner image url from interface
        viewModel.queryRotationChart {
            // A reply that comes after the screen is gone has no views left to fill.
            view ?: return@queryRotationChart
            // A null or empty list hides the banner pager. Otherwise the pager is shown and gets a
            // new adapter over the list.
            if (it.isNullOrEmpty()){
                requireView().findViewById<ViewPager>(R.id.huodongViewPager).hide()
            }else {
                requireView().findViewById<ViewPager>(R.id.huodongViewPager).show()
                initBannerImg(it)
            }
        }
    }

    private fun initBannerImg(data: List<QueryRotationChartResponseBean>){
        requireView().findViewById<ViewPager>(R.id.huodongViewPager).adapter = HuodongPagerAdapter(activity,data)
    }

    private fun initIncomeAndYear(){// last year and this year
        val now = Calendar.getInstance().get(Calendar.YEAR)
        // i runs 1 then 0, so the earlier year is added first.
        for (i in 1 downTo 0){
            options1Items.add(now - i)
        }
        pvCustomOptions = OptionsPickerBuilder(activity, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    // options1 is the picked row, which getIncomeAndYear turns back into a year.
                    yearSelectedIndex = options1
                    getIncomeAndYear(yearSelectedIndex)
                }
            }).setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setCancelColor(takeColor(App.instance,com.xs.template.R.color.c464646))
            .setSubmitColor(takeColor(App.instance,R.color.cAgreeButton))
            .build()
        pvCustomOptions?.setPicker(options1Items)
        requireView().findViewById<LinearLayout>(R.id.chooseYearLayout).click {
            // Puts the picker back on the current row before showing it.
            pvCustomOptions?.setSelectOptions(yearSelectedIndex)
            pvCustomOptions?.show()
        }
        // Defaults to the last row, the current year, and loads its figures at once.
        yearSelectedIndex = options1Items.size - 1
        getIncomeAndYear(options1Items.size - 1)
    }

    private fun getIncomeAndYear(yearIndex: Int){
        // Rebuilds the year from the first entry: with [Y-1, Y], index 1 gives Y.
        val year = options1Items[0] + yearIndex
        requireView().findViewById<TextView>(R.id.huodongYearTv).text = "${year}年"
        // The year is written to shared config before any page is asked to refresh. Pages whose
        // view does not exist yet are skipped.
        XsConstant.AppConfig.actDate = year
        huodongContentFragments.filter { it.view != null }.forEach { it.requestPageIfnecessary() }
        viewModel.selectAllActivityRewardV2(year, {
            // A reply that arrives after the view is gone is dropped.
            view ?: return@selectAllActivityRewardV2
            // The response may be null, so both the amount and the count are read through safe
            // calls.
            val p = it?.activityProfitAmount
            requireView().findViewById<TextView>(R.id.huodongIncomeTv).text = "¥${AmountUtil.formatAmountWithComma(p)}"
            requireView().findViewById<TextView>(R.id.huodongIncomeSum).text = it?.activityNum
        }, {})
    }

    private fun initCanjiaStatusLayout(){// init 全部 then 已结束。
        requireView().findViewById<RelativeLayout>(R.id.allHuodongLayout).click {
            afterCanjiaLayoutClicked(0)
        }
        requireView().findViewById<RelativeLayout>(R.id.yiJieShuLayout).click {
            afterCanjiaLayoutClicked(1)
        }
        // Applies the restored or default index so the header matches the pager from the start.
        afterCanjiaLayoutClicked(canjiaCelectedIndex)
    }

    private fun initContentList(){
        // The limit equals the page count, so both pages stay alive while off screen.
        requireView().findViewById<UenViewPager>(R.id.huodongContentList).offscreenPageLimit = huodongContentFragments.size
        requireView().findViewById<UenViewPager>(R.id.huodongContentList).adapter = PagerAdapter(childFragmentManager)
        requireView().findViewById<UenViewPager>(R.id.huodongContentList).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {//when swipe to change status
                // A swipe updates the header the same way as a tap. Setting the pager to the page
                // it already shows does not select it again, so this does not loop.
                afterCanjiaLayoutClicked(position)
            }
        })
    }

    /**
     * Both underlines are hidden first, then only the one for index is shown. Any nonzero index
     * counts as the second tab.
     */
    private fun afterCanjiaLayoutClicked(index: Int){// change underLine and font's boldStatus
        requireView().findViewById<View>(R.id.allHuodongLine).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.yiJieShuLine).visibility = View.INVISIBLE
        if (index == 0){
            requireView().findViewById<View>(R.id.allHuodongLine).visibility = View.VISIBLE
            showOrHideBoldTv(requireView().findViewById(R.id.allHuodongTv),requireView().findViewById(R.id.allHuodongBoldTv),true)
            showOrHideBoldTv(requireView().findViewById(R.id.yiJieShuTv),requireView().findViewById(R.id.yiJieShuBoldTv),false)
        }else{
            requireView().findViewById<View>(R.id.yiJieShuLine).visibility = View.VISIBLE
            showOrHideBoldTv(requireView().findViewById(R.id.allHuodongTv),requireView().findViewById(R.id.allHuodongBoldTv),false)
            showOrHideBoldTv(requireView().findViewById(R.id.yiJieShuTv),requireView().findViewById(R.id.yiJieShuBoldTv),true)
        }
        canjiaCelectedIndex = index
        // The jump happens without animation, so a tap switches the page at once.
        requireView().findViewById<UenViewPager>(R.id.huodongContentList).setCurrentItem(index,false)
    }

    /**
     * Each label is a pair of plain and bold TextViews. INVISIBLE rather than GONE keeps the
     * hidden one's space, so the header does not shift.
     */
    private fun showOrHideBoldTv(commonTv: TextView,boldTv: TextView,isBold: Boolean){
        if (isBold){
            commonTv.visibility = View.INVISIBLE
            boldTv.visibility = View.VISIBLE
        }else{
            commonTv.visibility = View.VISIBLE
            boldTv.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns the prebuilt instances instead of creating new fragments, so each position always
     * maps to the same page.
     */
    inner class PagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return huodongContentFragments[position]
        }

        override fun getCount(): Int {
            return huodongContentFragments.size
        }
    }

}
