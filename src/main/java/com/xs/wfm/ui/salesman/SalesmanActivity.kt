/*
 * Shows a searchable, paged list of the agent's salesmen with summary counts, and lets the user
 * add a salesman or unbind one. initView subscribes to the view model's count LiveData, wires the
 * search box, refresh and load-more listeners, and then loads the counts and the first page. The
 * fields page, hasMore and searchName are shared by the search box, pull-to-refresh, load-more and
 * the query callbacks. Every full reload calls reset first and then getSalesmanList, because
 * results are always appended to the adapter.
 */
package com.xs.wfm.ui.salesman

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import kotlinx.android.synthetic.main.activity_sales_man.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SalesmanActivity : UenLoadingActivity() {
    private lateinit var viewModel: SalesmanViewModel
    private lateinit var adapter: BaseAdapter<AgentBusinessMan>
    /**
     * One-based page number sent with each list request. It is increased before a load-more
     * request and decreased again if that request fails.
     */
    private var page = 1
    /**
     * Set from the size of the last page received; load-more checks it before asking for another
     * page.
     */
    private var hasMore = true
    /**
     * Filter sent with every list request. It is set only by the IME search action and cleared
     * when the box is emptied.
     */
    private var searchName = ""
    override fun initView() {
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(SalesmanViewModel::class.java)
        UltimateBarX.with(this).transparent().apply {
            applyStatusBar()
            applyNavigationBar()
        }
        hideTitle()
        initRv()
        iv_back.click {
            finish()
        }
        et_salesman?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Typing alone does not search. Only emptying the box reloads, returning to the
            // unfiltered list from page 1.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    searchName = ""
                    reset()
                    getSalesmanList()
                    et_salesman?.clearFocus()
                    hideKeyboard(et_salesman)
                }
            }
        })

        viewModel.newCount.observe(this, Observer {
            tv_new_total_count.text = it
        })
        viewModel.totalCount.observe(this, Observer {
            tv_total_count.text = it
        })
        viewModel.unbindCount.observe(this, Observer {
            tv_unbind_total_count.text = "已解绑数：$it"
        })
        tv_unbind_total_count.click {
            startActivity<SalesmanUnBindListActivity>()
        }
        tv_add_salesman.click {
            // Request code 100 is matched in onActivityResult to reload after a salesman is added.
            startActivityForResult<AddSalesmanActivity>(100)
        }
        btn_add_salesman.click {
            startActivityForResult<AddSalesmanActivity>(100)
        }
        et_salesman?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        searchName = et_salesman?.text?.trim()?.toString().toString()
                        hideKeyboard(v)
                        reset()
                        getSalesmanList()
                    }
                    else -> {
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false
            }
        })
        // Pull-to-refresh reloads both the summary counts and page 1 of the list.
        smart_refresh.setOnRefreshListener {
            reset()
            viewModel.querySalesManCollect()
            getSalesmanList()
        }
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (hasMore) {
                    page += 1
                    getSalesmanList()
                } else {
                    // With nothing more to fetch, the footer is closed at once instead of waiting
                    // on a request.
                    refreshLayout.finishLoadMore()
                }
            }
        })
        viewModel.querySalesManCollect()
        getSalesmanList()
    }

    /**
     * Requests the current page with the current searchName. Success closes whichever indicator
     * matches the page, refresh for page 1 and load-more otherwise. On page 1 it switches between
     * the list and the empty layout. Failure closes the indicator as failed.
     */
    fun getSalesmanList() {
        viewModel.querySalesMan(page, searchName, {
            if (page == 1) {
                smart_refresh?.finishRefresh()
            } else {
                smart_refresh?.finishLoadMore()
            }
            if (page == 1) {
                if (it?.rows.isNullOrEmpty()) {
                    smart_refresh.hide()
                    tv_add_salesman.hide()
                    ll_empty_salesman.show()
                } else {
                    ll_empty_salesman.hide()
                    smart_refresh.show()
                    tv_add_salesman.show()
                    // A full page of 10 or more rows means another may follow. For example, 10
                    // rows gives true and 7 gives false.
                    hasMore = (it?.rows?.size ?: 0) >= 10
                    // Page 1 is appended rather than replaced, which is why every reload path
                    // calls reset first.
                    adapter.addData(it?.rows)
                }
            } else {
                if (it?.rows.isNullOrEmpty()) {
                    // An empty later page ends paging without changing the adapter.
                    hasMore = false
                } else {
                    hasMore = (it?.rows?.size ?: 0) >= 10
                    adapter.addData(it?.rows)
                }
            }
        }, {
            if (page == 1) {
                smart_refresh?.finishRefresh(false)
            } else {
                // Undoes the increment from onLoadMore, so the next load-more retries the same
                // page.
                page--
                smart_refresh?.finishLoadMore(false)
            }
        })
    }

    private fun initRv() {
        adapter = object : BaseAdapter<AgentBusinessMan>() {
            override fun getLayoutId(viewType: Int) = R.layout.item_salesman

            // Binds the name, phone and bind time of each row. The unbind button opens a dialog
            // that collects a remark.
            override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AgentBusinessMan) {
                (holder.getView(R.id.tv_name_salesman) as TextView?)?.text = t.bussinessManName
                (holder.getView(R.id.tv_phone_salesman) as TextView?)?.text = "手机号：${t.userName}"
                (holder.getView(R.id.tv_time_salesman) as TextView?)?.text = "绑定时间：${t.bindTime}"
                (holder.getView(R.id.tv_rebind_salesman))?.click {
                    CommonDialog(context, R.style.UenCommonDialog, R.layout.dialog_salesman_unbind)
                        .handle { d, v ->
                            val etSalesmanUnbind = v.findViewById<View>(R.id.et_salesman_unbind) as EditText
                            (v.findViewById<View>(R.id.tvCancel) as TextView).click {
                                d.dismiss()
                            }
                            (v.findViewById<View>(R.id.tvConfirm) as TextView).click {
                                // The typed remark is stored on the item itself before it is
                                // passed to the unbind request.
                                t.remark = etSalesmanUnbind.text.toString()
                                // The dialog is dismissed only inside this callback, after the
                                // counts and page 1 have been reloaded.
                                viewModel.unbindSalesMan(t) {
                                    reset()
                                    viewModel.querySalesManCollect()
                                    getSalesmanList()
                                    d.dismiss()
                                }
                            }
                        }
                        .show()
                }
            }
        }
        val linearLayoutManager = LinearLayoutManager(this)
        rv_salesman.layoutManager = linearLayoutManager
        rv_salesman.adapter = adapter
    }

    /**
     * Returns paging to its initial state and empties the list. It must run before any page-1
     * reload.
     */
    fun reset() {
        page = 1
        hasMore = true
        adapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads counts and the list only when the add screen started with code 100 returns
        // RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            reset()
            viewModel.querySalesManCollect()
            getSalesmanList()
        }
    }

    override fun bindLayout() = R.layout.activity_sales_man
}
