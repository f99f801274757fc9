/*
 * A VideoView subclass whose only addition is Java constructor overloads.
 */
package com.xs.wfm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class MyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
