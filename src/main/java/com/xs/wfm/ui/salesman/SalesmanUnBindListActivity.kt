/*
 * Lists unbound salesmen one page at a time. Pull to refresh reloads page 1 and replaces the rows;
 * load more fetches the next page and appends it. Each row shows name, phone and unbind remark,
 * with the rebind action hidden. getList reads page and updates hasMore from the size of each
 * reply.
 */
package com.xs.wfm.ui.salesman

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AgentBusinessMan
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_salesman_unbind_list.*

/**
 * Unbound salesmen, paged by 10 like SalesmanActivity.
 */
class SalesmanUnBindListActivity : UenLoadingActivity() {
    private lateinit var viewModel: SalesmanViewModel
    private var page = 1
    // hasMore is assumed true until the first reply. Any page with fewer than 10 rows clears it.
    private var hasMore = true

    private val adapter = object : BaseAdapter<AgentBusinessMan>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_salesman

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AgentBusinessMan) {
            holder.getView<TextView>(R.id.tv_name_salesman)?.text = t.bussinessManName
            holder.getView<TextView>(R.id.tv_phone_salesman)?.text = "手机号：${t.userName}"
            holder.getView<TextView>(R.id.tv_time_salesman)?.text = "解绑备注：${t.remark.orEmpty()}"
            holder.getView<TextView>(R.id.tv_rebind_salesman)?.hide()
        }
    }

    override fun bindLayout(): Int = R.layout.activity_salesman_unbind_list

    override fun initView() {
        setTitleText("已解绑业务员")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(SalesmanViewModel::class.java)
        rv_salesman_unbind.layoutManager = LinearLayoutManager(this)
        rv_salesman_unbind.adapter = adapter
        smart_refresh.setOnRefreshListener {
            page = 1
            getList()
        }
        smart_refresh.setOnLoadMoreListener {
            if (hasMore) {
                page += 1
                getList()
            } else {
                // When there are no more pages, the footer is closed at once and no request is
                // sent.
                it.finishLoadMore()
            }
        }
        getList()
    }

    private fun getList() {
        viewModel.queryUnbindSalesMan(page, {
            val rows = it?.rows.orEmpty()
            // A full page of 10 may still be the last one. The next load then returns 0 rows and
            // sets this to false.
            hasMore = rows.size >= 10
            if (page == 1) {
                smart_refresh?.finishRefresh()
                adapter.setData(rows)
                if (rows.isEmpty()) tv_empty_unbind.show() else tv_empty_unbind.hide()
            } else {
                smart_refresh?.finishLoadMore()
                adapter.addData(rows)
            }
        }, {
            if (page == 1) {
                smart_refresh?.finishRefresh(false)
            } else {
                // Rolls back the increment so that the next load more asks for the same page
                // again.
                page--
                smart_refresh?.finishLoadMore(false)
            }
        })
    }
}
