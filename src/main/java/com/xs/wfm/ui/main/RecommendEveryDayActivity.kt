/*
 * Shows the daily material list in pages of 10, with pull to refresh and load more; page tracks
 * the last page that returned rows. The public getters read per-user QR code display settings from
 * SpHelper, keyed by setting name plus user id, and the adapter is given this activity.
 */
package com.xs.wfm.ui.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xs.template.ext.apiCall
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.base.XsConstant.RecommendEveryDay
import com.xs.wfm.bean.QuerySourceMaterialRequest
import com.xs.wfm.net.XsApiRepository
import com.xscashier.zs.R

/**
 * 每日一推: 素材分页列表; 二维码的显示、位置与下方两行文字按用户保存的设置
 */
class RecommendEveryDayActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()
    /**
     * Read on every access, so a different stored user id changes the keys used.
     */
    private val userId get() = SpHelper.getString(XsConstant.SpKey.USERID)
    private lateinit var adapter: RecommendEveryDayAdapter
    private var page = 1

    override fun bindLayout() = R.layout.activity_recommend_every_day

    override fun initView() {
        setTitleText("每日一推")
        adapter = RecommendEveryDayAdapter(this, userId)
        findViewById<RecyclerView>(R.id.rvRecommend)?.apply {
            layoutManager = LinearLayoutManager(this@RecommendEveryDayActivity)
            adapter = this@RecommendEveryDayActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshRecommend)?.apply {
            setOnRefreshListener { load(1) }
            // Asks for the page after the last one that had rows.
            setOnLoadMoreListener { load(page + 1) }
        }
        load(1)
    }

    // Page 1 replaces the list; a later page is appended and becomes the current page only when it has rows.
    private fun load(p: Int) {
        // Non-null asserted: the layout must contain this view.
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshRecommend)!!
        apiCall(p == 1, block = { repoRepository.querySourceMaterial(QuerySourceMaterialRequest(p.toString(), "10")) },
            onError = { if (p == 1) refresh.finishRefresh(false) else refresh.finishLoadMore(false) },
            onSuccess = {
                val rows = it?.rows ?: mutableListOf()
                if (p == 1) {
                    refresh.finishRefresh()
                    adapter.setData(rows)
                } else {
                    refresh.finishLoadMore()
                    // An empty later page is not appended and leaves page unchanged, so with page
                    // 3 an empty load(4) makes the next load more ask for page 4 again.
                    if (rows.isNotEmpty()) adapter.appendData(rows)
                }
                if (rows.isNotEmpty()) page = p
            })
    }

    /**
     * Defaults to showing the QR code when the user has saved nothing.
     */
    fun getShowQRCode() = SpHelper.getBoolean(RecommendEveryDay.KEY_SHOW_QRCODE + userId, true)

    /**
     * A missing or non-numeric stored value falls back to the right-hand position.
     */
    fun getQRCodePosition() = SpHelper.getString(RecommendEveryDay.KEY_QRCODE_POSITION + userId)
        .toIntOrNull() ?: RecommendEveryDay.QRCODE_POSITION_RIGHT

    /**
     * The default text is used when nothing is stored for this user.
     */
    fun getFirstLineTxtBelowQr(): String? =
        SpHelper.getString(RecommendEveryDay.KEY_FIRSTLINE_TXT + userId, RecommendEveryDay.FIRSTLINE_DEFAULT_TXT)

    fun getSecondLineTxtBelowQr(): String? =
        SpHelper.getString(RecommendEveryDay.KEY_SECONDLINE_TXT + userId, RecommendEveryDay.SECONDLINE_DEFAULT_TXT)
}
