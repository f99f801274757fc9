package com.xs.wfm.ui.agent.small.map

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.xs.template.ext.hideKeyboard

/** The keyboard's search key only closes the keyboard: suggestions follow the text as it is typed. */
class SearchEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) return false
        v?.hideKeyboard()
        return true
    }
}
