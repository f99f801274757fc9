/*
 * Provides one shared banner page holder. createView makes a full-size, center-cropped ImageView,
 * and UpdateUI loads the ad image into it and attaches that ad's click.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.wenld.wenldbanner.helper.Holder
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity

/**
 * 首页轮播图: 每页一张广告图, 点击打开广告的 jumpInfo
 */
object Common {
    val holder = object : Holder<AdvertisingBean> {
        override fun createView(context: Context, parent: ViewGroup, position: Int, viewType: Int): View =
            ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }

        override fun UpdateUI(context: Context, view: View, position: Int, data: AdvertisingBean) {
            (view as ImageView).showImage(data.advertisementImgUrl, R.drawable.ic_default_pic)
            view.click {
                // An ad whose jumpInfo is null or blank stays clickable but does nothing.
                if (data.jumpInfo.isNullOrBlank()) return@click
                // The event id is the carousel event name with the ad's id appended, so each ad is
                // counted separately.
                JEventUtils.onCountEvent(context, XsConstant.JAnalyticsEvent.EVENT_HOME_CAROUSEL + data.advertisementInfoId)
                context.startActivity<WfmWebviewActivity>(
                    "url" to data.jumpInfo,
                    "show_title_bar" to (data.primordialTopTabState == "0"),
                    "SHOW_TITLE_CONTENT" to (data.topTabStateName ?: "")
                )
            }
        }
    }
}
