/*
 * A ViewPager that sizes its height to the page being shown. Pages register their views by
 * position, onMeasure measures the current one with unbounded height and fixes the pager to that
 * height, and each page change asks for a new layout.
 */
package com.xs.wfm.ui.agent.verify

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager inside a ScrollView: takes the height of the page shown, as registered by setObjectForPosition.
 */
class ViewPagerForScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private val pages = HashMap<Int, View>()

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            // Without this the pager would keep the previous page's height until something else
            // triggers a layout.
            override fun onPageSelected(position: Int) = requestLayout()
        })
    }

    fun setObjectForPosition(view: View?, position: Int) {
        if (view == null) pages.remove(position) else pages[position] = view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A page that has not been registered falls back to ViewPager's normal measuring.
        val page = pages[currentItem] ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // UNSPECIFIED lets the page report its full content height, for example 900px even when
        // the parent offers only 600px.
        page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY))
    }
}
