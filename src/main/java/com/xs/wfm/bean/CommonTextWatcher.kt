/*
 * The default bodies do nothing, so an implementer hears about text changes only through
 * afterTextChanged, once the Editable has been updated.
 */
package com.xs.wfm.bean

import android.text.TextWatcher

/**
 * TextWatcher whose implementers only need afterTextChanged.
 */
interface CommonTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
