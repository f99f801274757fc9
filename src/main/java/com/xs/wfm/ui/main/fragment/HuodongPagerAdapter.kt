/*
 * Feeds a ViewPager with one ImageView per chart entry. instantiateItem builds the view, loads the
 * image, adds the view to the container and returns it as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes the same view again.
 */
package com.xs.wfm.ui.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

/**
 * 活动中心轮播图: 每页一张图片, 点击打开 jumpUrl
 */
class HuodongPagerAdapter(
    private val activity: FragmentActivity?,
    private val data: List<QueryRotationChartResponseBean>
) : PagerAdapter() {

    /**
     * The page count follows the list given at construction.
     */
    override fun getCount() = data.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = data[position]
        val iv = ImageView(container.context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.showImage(item.imageUrl, R.drawable.ic_default_pic)
        iv.click {
            // A page opens nothing when its jumpUrl is blank or the adapter was given no activity.
            if (!item.jumpUrl.isNullOrBlank()) activity?.startActivity<WfmWebviewActivity>("url" to item.jumpUrl)
        }
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return iv
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
