/*
 * Shows a four-column grid of home menu entries fetched through HomeViewModelV2 and sends each tap
 * to a native screen, a web page or a notice. initView sets up the status bar and title, builds
 * the grid, then starts the fetch. The fetch callback refills menuList and hands it to the
 * adapter. Before filtering, links are rewritten when the environment value is 1, and which
 * entries are kept depends on whether the user has the salesman role.
 */
package com.xs.wfm.ui.main.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.base.BaseAdapter
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.ActiveCenterActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.util.isOrgLvl1
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import org.jetbrains.anko.startActivity

class MenuMoreActivity : UenLoadingActivity() {
    private lateinit var viewModel: HomeViewModelV2
    /**
     * The click handler checks names before menuStatus, so the wallet, salesman and activity
     * center entries open their native screens whatever menuStatus holds.
     */
    private val adapterTop = object : BaseAdapter<HomeMenuData>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_home_top
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: HomeMenuData) {
            // The hot badge is hidden first because cells are recycled; without this reset a badge
            // shown for one entry could carry over to another.
            holder.getView<ImageView>(R.id.iv_hot)?.hide()
            holder.getView<ImageView>(R.id.iv_mine_item)
                ?.showImage(t.menuIcon, R.drawable.ic_default_pic)
            if (t.menuName == "活动中心" || t.menuName == "团队活动") {
                holder.getView<ImageView>(R.id.iv_hot)?.show()
            }
            holder.getView<TextView>(R.id.tv_mine_item)?.text = t.menuName
            holder.getView<LinearLayout>(R.id.ll_mine_item)?.click {
                if (t.menuName == "我的钱包") {
                    startActivity<BillActivity>()
                } else if (t.menuName == "业务员管理") {
                    startActivity<SalesmanActivity>()
                } else if (t.menuName == "活动中心") {
                    startActivity<ActiveCenterActivity>()
                } else if (t.menuStatus == "1") {
                    // Only the 收款机具 entry passes a status bar colour to the web page.
                    val statusBarColor = if (t.menuName == "收款机具") {
                        "#F66954"
                    } else {
                        ""
                    }
                    startActivity<WfmWebviewActivity>(
                            "url" to t.menuLink,
                            "show_title_bar" to false,
                            "SHOW_TITLE_CONTENT" to t.menuName,
                            "statusBarColor" to statusBarColor
                    )
                } else {
                    showToast(getString(com.xs.template.R.string.function_is_develop), CustomToast.INFO)
                }
            }
        }
    }
    /**
     * Shared between the fetch callback and the adapter. It is cleared at the start of every
     * successful response so that repeated fetches do not duplicate items.
     */
    private var menuList: MutableList<HomeMenuData> = mutableListOf()

    override fun bindLayout(): Int = R.layout.activity_menu_more

    override fun initView() {
        hideTitle()
        UltimateBarX.with(this).fitWindow(false)
                .colorRes(com.xs.template.R.color.transparent).light(true).applyStatusBar()
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)
        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(takeColor(this, R.color.cD9000))
        findViewById<TextView>(R.id.custom_title_text)?.text = "更多"
        findViewById<LinearLayout>(R.id.ll_back)?.click {
                finish()
            }
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(HomeViewModelV2::class.java)
        initMenuRecyclerView()
        fetchMenuList()
    }

    private fun initMenuRecyclerView() {
        // Four cells per row.
        val gridLayoutManager = GridLayoutManager(this, 4)

        findViewById<RecyclerView>(R.id.rv_home)?.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv_home)?.adapter = adapterTop
    }

    private fun fetchMenuList() {
        // The success and failure callbacks are passed in that order. The failure callback is
        // empty, so on error menuList and the grid keep what they held.
        viewModel.menuList({
            menuList.clear()
            // A null result leaves menuList empty, and setData is not called.
            if (it != null) {
                // Salesman users see only a fixed whitelist of seven menu names; every other entry
                // is dropped.
                if (isSalesmanRole()) {
                    it.forEach { item ->
                        if (EnvironmentManager.currentEnvironment == 1) {
                            item.menuLink?.let { nonNullLink ->
                                //将https://wfm替换为https://uat-wfm
                                if (nonNullLink.contains("https://wfm")) {
                                    // Splitting on "://" puts the scheme first and the rest
                                    // second, so "https" plus "wfm…" is rebuilt as "https" +
                                    // "://uat-" + "wfm…". Because the item itself is changed, the
                                    // rewritten link is what the click handler later opens.
                                    val list = nonNullLink.split("://")
                                    item.menuLink = "${list[0]}://uat-${list[1]}"
                                }
                            }
                        }
                        // Names are compared exactly, so an entry whose name differs in any
                        // character is not shown.
                        when (item.menuName) {
                            "发展商户", "我的商户", "我的服务商", "终端管理", "发展服务商", "收款机具", "每日一推" -> menuList.add(
                                item
                            )
                        }
                    }
                    adapterTop.setData(menuList)
                } else {
                    it.forEach { item ->
                        if (EnvironmentManager.currentEnvironment == 1) {
                            item.menuLink?.let { nonNullLink ->
                                //将https://wfm替换为https://uat-wfm
                                if (nonNullLink.contains("https://wfm")) {
                                    val list = nonNullLink.split("://")
                                    item.menuLink = "${list[0]}://uat-${list[1]}"
                                }
                            }
                        }
                        // For other users every entry is kept except 我的活动, which is added only
                        // when isOrgLvl1 returns true.
                        when(item.menuName){
                            "我的活动" -> {
                                if(isOrgLvl1()) menuList.add(item)
                            }
                            else -> menuList.add(item)
                        }
                    }
                    adapterTop.setData(menuList)
                }
            }
        }, { })
    }
}
