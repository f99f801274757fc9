/*
 * Same flow as AchievementFragmentV2, but it uses YejiAdapterV3 with the activity_yeji_v3 layout.
 * Its list cannot scroll vertically. Taking the fragment as listener, query asks YejiViewModel for
 * totals, and only responses whose days and role type match the adapter's current selection reach
 * the adapter.
 */
package com.xs.wfm.ui.main

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xs.template.base.BaseFragment
import com.xscashier.zs.R

class AchievementFragmentV3 : BaseFragment(), YejiAdapterV3.IYeJiQueryStatusChanged {

    private lateinit var viewModel: YejiViewModel
    private lateinit var adapter: YejiAdapterV3

    override fun getLayoutId(): Int {
        return R.layout.activity_yeji_v3;
    }

    override fun query(days: Int, type: Int) {
        viewModel.achievementQueryTotal(days, type) { response, d, roleType ->
            // 只应用与当前选中条件一致的结果
            if (d == adapter.selectedDays && roleType == adapter.roleType) {
                adapter.setResponse(response)
            }
        }
    }

    override fun initView(view: View) {
        adapter = YejiAdapterV3(activity, this)
        // Overrides canScrollVertically to return false, so the list itself never scrolls
        // vertically.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            object : LinearLayoutManager(requireActivity()) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter

        // A new instance from create, not kept in a ViewModelStore. It must exist before query
        // runs below.
        viewModel = ViewModelProvider.AndroidViewModelFactory(requireActivity().application).create(YejiViewModel::class.java)

        // The first load is 7 days with type 0, filtered against the adapter's selection like any
        // other.
        query(7, 0)
    }

}
