// Stand-in for WenldBanner (a ViewPager banner): a row of dots, the current page's dot drawn with the focused image.
package com.wenld.wenldbanner

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

open class DefaultPageIndicator<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener {
    private var images = intArrayOf(0, 0)
    private var current = 0

    fun setPageIndicator(pageIndicator: IntArray) = apply { images = pageIndicator; update() }

    internal fun setCount(count: Int) {
        if (childCount != count) {
            removeAllViews()
            val pad = (3 * resources.displayMetrics.density).toInt()
            repeat(count) { addView(ImageView(context).apply { setPadding(pad, 0, pad, 0) }) }
        }
        update()
    }

    private fun update() {
        for (i in 0 until childCount) {
            val res = images.getOrElse(if (i == current) 1 else 0) { 0 }
            if (res != 0) (getChildAt(i) as ImageView).setImageResource(res)
        }
    }

    override fun onPageSelected(position: Int) { current = position; update() }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
