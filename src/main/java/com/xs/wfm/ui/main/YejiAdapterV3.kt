/*
 * Adds no behavior to YejiAdapter. Its IYeJiQueryStatusChanged only extends the parent's
 * interface.
 */
package com.xs.wfm.ui.main

import androidx.fragment.app.FragmentActivity

/**
 * 业绩汇总(V3): 与 YejiAdapter 相同, 列表不单独滚动
 */
class YejiAdapterV3(activity: FragmentActivity?, listener: IYeJiQueryStatusChanged) : YejiAdapter(activity, listener) {
    interface IYeJiQueryStatusChanged : YejiAdapter.IYeJiQueryStatusChanged
}
