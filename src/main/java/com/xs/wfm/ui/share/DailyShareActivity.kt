/*
 * Shows a two-column grid of poster cells under a row of category tabs, with a title-bar action
 * that opens MyCollectionActivity. initView builds the tabs, binds the adapter, registers
 * load-more and then calls requestPoster; choosing another tab stores its tag in type and calls
 * requestPoster again, as does each load-more. Tapping any cell opens ShareDetailsActivity.
 */
package com.xs.wfm.ui.share

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.utils.KLog
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_daily_share.*
import org.jetbrains.anko.startActivity

class DailyShareActivity : UenLoadingActivity() {

    private lateinit var posterViewModel: PosterViewModel
    private var startPage = PAGE

    /**
     * Tab titles in display order; each position becomes its tab's tag as a string.
     */
    var list: ArrayList<String> = arrayListOf("全部","宣传推广","阳光励志","经典语录","节日节气")

    /**
     * Starts as "all", then holds the selected tab's tag, e.g. "3" after choosing the fourth tab.
     */
    var type = "all"

    private val adapter = object : BaseAdapter<Any>(){
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: Any) {
            val posterIcon = holder.getView<ImageView>(R.id.iv_poster_icon)
            val tvCollect = holder.getView<TextView>(R.id.tv_collect)
            val tvShare = holder.getView<TextView>(R.id.tv_share)

            // The click reads neither position nor item, so every cell opens the same details
            // screen with no extras.
            holder.itemView.click {
                startActivity<ShareDetailsActivity>()
            }
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.item_poster_icon
    }


    override fun initView() {
        setTitleText("每日分享")
        posterViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(PosterViewModel::class.java)
        setRightTitleText("我的收藏")
        setRightClick {
            startActivity<MyCollectionActivity>()
        }

        initTab()

        initAdapter()

        initListener()

        requestPoster()
    }

    /**
     * 初始化tab
     */
    private fun initTab(){
        // The first tab is added already selected, before the listener below is registered, so no
        // onTabSelected fires for it; the requestPoster call in initView covers the first load.
        list.forEachIndexed { index, s ->
            tabLayout?.addTab(tabLayout.newTab().setText(s).setTag(index.toString()),index == 0)
        }
        tabLayout?.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                type = tab?.tag as String
                KLog.d(TAG,"------1")
                requestPoster()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                KLog.d(TAG,"------2")
            }

            // Reselecting the current tab only logs, so it does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
               KLog.d(TAG,"------3")
            }

        })
    }

    private fun initAdapter() {
        rv_poster_icon?.layoutManager = GridLayoutManager(this,2)
        rv_poster_icon?.adapter = adapter

        // Binding never reads the item, so only the count matters: ten items in a two-column grid
        // give five rows.
        adapter.setData(arrayListOf("","","","","","","","","",""))
    }

    private fun initListener() {
        smart_refresh?.setOnLoadMoreListener {
            requestPoster()
        }
    }

    private fun requestPoster(){
        // Ends both the refresh and the load-more states as successful; nothing is fetched and the
        // adapter is left unchanged.
        smart_refresh?.finishRefresh(true)
        smart_refresh?.finishLoadMore(true)
    }

    companion object {
        const val PAGE = 1
        const val ROWS = 10
    }

    override fun bindLayout(): Int = R.layout.activity_daily_share
}
