/*
 * Shows one filtered list of agent activities, with the filter chosen by type. initView registers
 * with EventBus, sets up the list and fetches activities for XsConstant.AppConfig.actDate. Each
 * HuoDongEntered event fetches again, and onDestroy unregisters. Each response is filtered by join
 * and activity status before it goes to the adapter. A single placeholder item stands in when
 * nothing matches or the request fails, and type survives recreation through the saved state
 * bundle.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.base.BaseFragment
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.ui.agent.verify.ViewPagerForScrollView
import com.xscashier.zs.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HuodongContentFragment : BaseFragment() {

    private lateinit var viewModel: HuodongViewModel
    private var adapter: HuodongContentListAdapter? = null
    var vp: ViewPagerForScrollView? = null
    private var page: Int = 0
    /**
     * Expected to be one of the TYPE_ constants. Any other value matches no item, so the list
     * shows only the empty placeholder.
     */
    var type: Int = 0

    companion object {
        const val TYPE_ALL: Int = 0
        const val TYPE_TO_CANJIA: Int = 1
        const val TYPE_YI_CANJIA: Int = 2
        const val TYPE_YI_JIESHU: Int = 3
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_fuodong_content
    }

    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        activity?.let {
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application)
                .create(HuodongViewModel::class.java)
        }
        this.view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        adapter = activity?.let { HuodongContentListAdapter(it) }
        this.view!!.findViewById<RecyclerView>(R.id.list).adapter = adapter
        requestPageIfnecessary()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each registered instance fetches again when HuoDongEntered is posted, and the event is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun huoDongEntered(event: HuoDongEntered) {
        requestPageIfnecessary()
    }

    fun requestPageIfnecessary() {
        page++

        viewModel.selectAllActivityRewardV2(
            XsConstant.AppConfig.actDate,
            { it ->

                val lists = mutableListOf<QueryAgentActivityResponseItem>()

                if (!it?.list.isNullOrEmpty()) {
                    it!!.list!!.forEach {
                        // An item with isJoin "Y" and acStatus "0" lands in TYPE_ALL and
                        // TYPE_YI_JIESHU only. An item whose isJoin is null passes TYPE_TO_CANJIA,
                        // because only "Y" counts as joined.
                        if (type == TYPE_ALL) {
                            lists.add(it)
                        } else if (type == TYPE_TO_CANJIA) {
                            if ("Y" != it.isJoin) {
                                lists.add(it)
                            }
                        } else if (type == TYPE_YI_CANJIA) {
                            if ("Y" == it.isJoin && "0" != it.acStatus) {
                                lists.add(it)
                            }
                        } else if (type == TYPE_YI_JIESHU) {
                            if ("Y" == it.isJoin && "0" == it.acStatus) {
                                lists.add(it)
                            }
                        }
                    }
                }

                if (lists.size > 0) {
                    // Matched items are flagged with isNormalItem 1. One extra item, built with 2
                    // as its eighth argument, is appended after them before the list goes to the
                    // adapter.
                    lists.forEach { it -> it.isNormalItem = 1 }
                    lists.add(
                        QueryAgentActivityResponseItem(
                            "",
                            "",
                            "",
                            0,
                            0,
                            "",
                            "",
                            2, ""
                        )
                    )
                    adapter?.setData(lists)
                } else {
                    // An empty match and the error callback below both show a one-item list whose
                    // item is built with 0 as its eighth argument.
                    val empty =
                        QueryAgentActivityResponseItem("", "", "", 0, 0, "", "", 0)
                    val listTemp = ArrayList<QueryAgentActivityResponseItem>().apply {
                        add(empty)
                    }
                    adapter?.setData(listTemp)
                }

            },
            {

                val empty = QueryAgentActivityResponseItem("", "", "", 0, 0, "", "", 0)
                val listTemp = ArrayList<QueryAgentActivityResponseItem>().apply {
                    add(empty)
                }

                adapter?.setData(listTemp)

            }
        )

    }

    fun init(type: Int) {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Restores the filter saved by onSaveInstanceState. Without it, a recreated fragment would
        // keep the default 0 and show TYPE_ALL.
        if (savedInstanceState != null){
            type = savedInstanceState!!.getInt("type");
        }

        super.onCreate(savedInstanceState)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type",type);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after the base class inflates the view and hands the pager that root view keyed by
        // type. vp is null unless the host sets it.
        vp?.setObjectForPosition(view, type)
        return view
    }

}
