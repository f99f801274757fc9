// Stand-in for WenldBanner (a ViewPager banner): pages made by a Holder from the data, with an optional indicator view.
package com.wenld.wenldbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.wenld.wenldbanner.helper.Holder

open class WenldBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val pager = ViewPager(context)
    private var holder: Holder<Any?>? = null
    private val data = ArrayList<Any?>()
    private var indicatorListener: ViewPager.OnPageChangeListener? = null
    private var indicatorView: View? = null
    private var indicatorVisible = true

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = if (holder == null) 0 else data.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun getItemPosition(obj: Any) = POSITION_NONE
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val h = holder!!
                val view = h.createView(context, container, position, h.getViewType(position))
                h.UpdateUI(context, view, position, data[position])
                container.addView(view)
                return view
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> setPages(holder: Holder<T>, data: List<T>?) = apply {
        this.holder = holder as Holder<Any?>
        setData(data)
    }

    fun setData(data: List<Any?>?) {
        this.data.clear()
        this.data.addAll(data.orEmpty())
        pager.adapter?.notifyDataSetChanged()
        (indicatorListener as? DefaultPageIndicator<*>)?.setCount(this.data.size)
        indicatorListener?.onPageSelected(pager.currentItem)
        showIndicator()
    }

    fun setPageIndicatorListener(listener: ViewPager.OnPageChangeListener?) = apply {
        indicatorListener?.let { pager.removeOnPageChangeListener(it) }
        indicatorListener = listener
        listener?.let { pager.addOnPageChangeListener(it) }
        (listener as? DefaultPageIndicator<*>)?.setCount(data.size)
    }

    fun setIndicatorView(view: View?) = apply {
        indicatorView?.let { removeView(it) }
        indicatorView = view
        view?.let { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        showIndicator()
    }

    fun setInvaildViewVisible(visible: Boolean) = apply { indicatorVisible = visible; showIndicator() }

    fun setPageIndicatorAlign(vararg verbs: Int) = apply {
        val lp = indicatorView?.layoutParams as? LayoutParams ?: return@apply
        verbs.forEach { lp.addRule(it) }
        lp.bottomMargin = (8 * resources.displayMetrics.density).toInt()
        indicatorView?.layoutParams = lp
    }

    private fun showIndicator() {
        indicatorView?.visibility = if (indicatorVisible && data.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
