package com.xs.wfm.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/** Resizes a full-screen activity's content to the part the soft keyboard leaves visible (adjustResize does not). */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { resize() }
    }

    private fun resize() {
        val rect = Rect().also { child.getWindowVisibleDisplayFrame(it) }
        val usableHeight = rect.bottom
        if (usableHeight == usableHeightPrevious) return
        val fullHeight = child.rootView.height
        child.layoutParams.height = if (fullHeight - usableHeight > fullHeight / 4) usableHeight else fullHeight
        child.requestLayout()
        usableHeightPrevious = usableHeight
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
