package com.xs.wfm.ui

import android.app.Activity
import android.app.Dialog
import android.view.View

/** Declining the privacy policy closes the dialog and leaves the app; consent stays unsaved. */
class DeclineClick(private val activity: Activity, private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
        activity.finish()
    }
}
