/*
 * View helpers: a debounced click, shortcuts for visibility and the keyboard, compound drawable
 * setters, and Glide image loading. The debounce keeps each view's last accepted tap time in a
 * view tag, so the 500 ms window applies to each view separately.
 */
package com.xs.template.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestListener
import com.xs.template.R
import com.xs.wfm.util.hide as wfmHide
import com.xs.wfm.util.invisible as wfmInvisible
import com.xs.wfm.util.show as wfmShow

/** A click listener that ignores a second tap within 500 ms. */
fun <T : View> T.click(action: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Only accepted taps update the stored time. For example, taps at 0, 300 and 600 ms fire
        // at 0 and at 600.
        val last = getTag(R.id.template_click_time) as Long?
        if (last != null && now - last < 500) return@setOnClickListener
        setTag(R.id.template_click_time, now)
        @Suppress("UNCHECKED_CAST")
        action(it as T)
    }
}

fun View.show() = wfmShow()

fun View.hide() = wfmHide()

fun View.invisible() = wfmInvisible()

/**
 * Hides the soft keyboard for this view's window; nothing happens when the input service is
 * missing.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(windowToken, 0)
}

/** The text with every space taken out. */
fun EditText.takeTextWithOutSpace(): String = text.toString().replace(" ", "")

fun TextView.setDrawableStart(drawable: Drawable?) {
    // In the relative array, indexes 1 and 3 are top and bottom; keeping them means only the start
    // side is replaced.
    val d = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

fun TextView.setDrawableEnd(drawable: Drawable?) {
    val d = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], drawable, d[3])
}

fun ImageView.showImage(url: String?, @DrawableRes placeholder: Int = 0) {
    // A null url is handed to Glide as it is, with the placeholder rules below.
    Glide.with(this).load(url).withPlaceholder(placeholder).into(this)
}

fun ImageView.showImageListener(url: String?, @DrawableRes placeholder: Int = 0, imageListener: RequestListener<Drawable>) {
    Glide.with(this).load(url).withPlaceholder(placeholder).listener(imageListener).into(this)
}

/**
 * Placeholder 0 means none; any other id is shown both while loading and when loading fails.
 */
private fun RequestBuilder<Drawable>.withPlaceholder(@DrawableRes id: Int) = if (id == 0) this else placeholder(id).error(id)
