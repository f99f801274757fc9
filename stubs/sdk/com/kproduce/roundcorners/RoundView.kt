// Stand-in for RoundCorners (views with rounded corners): a plain View.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet

open class RoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.view.View(context, attrs)
