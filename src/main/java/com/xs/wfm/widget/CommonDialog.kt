package com.xs.wfm.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

/** A centred dialog showing [layout]; [handle] binds its views. */
class CommonDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes theme: Int,
    @LayoutRes layout: Int,
    isCancelable: Boolean = true,
    canceledTouchOutside: Boolean = true
) : Dialog(context, theme) {
    // inflated against a parent, so that the root keeps its layout_width and layout_height
    private val root: View = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)

    init {
        setContentView(root, root.layoutParams)
        setCancelable(isCancelable)
        setCanceledOnTouchOutside(canceledTouchOutside)
    }

    fun handle(block: (dialog: Dialog, view: View) -> Unit): CommonDialog = apply { block(this, root) }
}
