// Stand-in for Anko commons (Kotlin helpers for Android): alert() builds a real AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Unlike Anko's generic AlertBuilder interface, this class offers only two buttons and show().
 */
class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)
    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }
    internal fun content(message: CharSequence, title: CharSequence?) = apply {
        builder.setMessage(message)
        if (title != null) builder.setTitle(title)
    }
    fun show(): DialogInterface = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).content(message, title).apply { init?.invoke(this) }
