// Stand-in for RoundCorners (views with rounded corners): a plain TextView.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet

open class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.widget.TextView(context, attrs)
