// Stand-in for RoundCorners (views with rounded corners): a plain Button.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet

open class RoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.widget.Button(context, attrs)
