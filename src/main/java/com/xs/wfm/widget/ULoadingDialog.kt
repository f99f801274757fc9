package com.xs.wfm.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.annotation.StyleRes

/** A dialog holding a spinning progress indicator while something loads. */
class ULoadingDialog(context: Context, @StyleRes theme: Int, cancelable: Boolean) : Dialog(context, theme) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }
}
