package com.xs.wfm.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes

/** A full-width dialog at the bottom of the screen showing [layout]; [handle] binds its views. */
class BottomDialog(context: Context, @LayoutRes layout: Int) : Dialog(context) {
    private val root: View = LayoutInflater.from(context).inflate(layout, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun handle(block: (dialog: Dialog, view: View) -> Unit): BottomDialog = apply { block(this, root) }
}
