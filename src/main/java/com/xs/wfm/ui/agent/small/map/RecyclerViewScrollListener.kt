package com.xs.wfm.ui.agent.small.map

import androidx.recyclerview.widget.RecyclerView
import com.xs.template.ext.hideKeyboard

/** Hides the soft keyboard once the user starts dragging the list. */
open class RecyclerViewScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) recyclerView.hideKeyboard()
    }
}
