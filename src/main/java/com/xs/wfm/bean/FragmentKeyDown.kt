package com.xs.wfm.bean

import android.view.KeyEvent

/**
 * Lets the hosting activity hand key presses to a fragment; true means consumed.
 */
interface FragmentKeyDown {
    fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean?
}
