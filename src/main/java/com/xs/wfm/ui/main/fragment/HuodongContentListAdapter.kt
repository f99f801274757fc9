/*
 * Shows a scrolling list of activity entries, choosing one of three row layouts per item from its
 * isNormalItem flag: a full activity card, a "no more" footer or an empty-state row. Callers fill
 * the shared list through setData or appendData, and each call refreshes the whole RecyclerView.
 * getItemViewType drives both onCreateViewHolder, which inflates the matching layout, and
 * onBindViewHolder, which fills in only activity cards. A card's styling depends on whether the
 * user joined it and whether it has ended, and only joined cards open a web page when tapped.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xs.template.ext.click
import com.xs.template.ext.invisible
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.takeColor
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.util.hide
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.startActivity

/**
 * 活动列表布局中RV适配器
 */
class HuodongContentListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing data read by getItemCount, getItemViewType and onBindViewHolder, so positions always
     * index into this list.
     */
    val list = mutableListOf<QueryAgentActivityResponseItem>()
    /**
     * One formatter shared by every bind, turning both start and end times into year.month.day
     * text.
     */
    val df = SimpleDateFormat("yyyy.MM.dd")

    /**
     * Replaces all rows, so a refresh or first page drops anything appended before.
     */
    fun setData(data: List<QueryAgentActivityResponseItem>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Adds a page after the current rows; a caller appending a "no more" item after real items
     * makes it the last row.
     */
    fun appendData(data: List<QueryAgentActivityResponseItem>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Footer and empty-state items live in the list like any activity, so they count as rows too.
     */
    override fun getItemCount() = list.size

    /**
     * Example: isNormalItem 1 gives TYPE_ITEM (13), 2 gives Type_NOMORE (14), and any other value,
     * including 0, gives TYPE_NO_ITEM (15).
     */
    override fun getItemViewType(position: Int): Int {

        val item = list[position]

        return if (item.isNormalItem == 1) TYPE_ITEM
        //活动列表需要分页 当所有活动拉取完成时，需要提示“没有更多活动”
        else if (item.isNormalItem == 2) Type_NOMORE
        //若无活动列表，区别于活动图标------“暂无活动”
        else TYPE_NO_ITEM
    }

    /**
     * holder starts null and is set by the branch matching viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var holder: RecyclerView.ViewHolder? = null

        when (viewType) {

            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fuodong_content, parent, false)
                holder = HuodongContentHolder(view)
            }

            Type_NOMORE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fuodong_nomore, parent, false)
                holder = HuodongNoMoreViewHolder(view)
            }

            TYPE_NO_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_no_fuodong, parent, false)
                holder = HuodongNoItemViewHolder(view)
            }

        }

        // getItemViewType only returns the three constants handled above, so holder is set for
        // every type this adapter produces.
        return holder!!
    }

    /**
     * Only full activity cards get data; footer and empty-state rows show their static layouts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = list[position]

        if (getItemViewType(position) == TYPE_ITEM) {

            val holder = holder as HuodongContentHolder

            // The acType code only chooses the placeholder drawable passed to showImage next to
            // acImageUrl; unknown codes fall back to the same default logo as "01".
            when (item.acType) {

                "01" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_logo)
                }

                "02" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_jinshengjiangli)
                }

                "05" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_xinzengshasnghujiang)
                }

                "06" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_jietikaihujiangli)
                }

                "07" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_zengliangjiangli)
                }

                "10" -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_tuanduijietikaihu)
                }

                else -> {
                    holder.huodongLogo.showImage(item.acImageUrl ?: "123", R.drawable.huodong_logo)
                }
            }

            holder.huodongName.text = item.acName

            //政策标签
            holder.huodongLabel.text = item.acTypeName

            //活动时间
            val startTime = df.format(Date(item.startTime))
            // startTime and endTime are handed straight to Date, so they are read as epoch
            // milliseconds.
            val endTime = df.format(Date(item.endTime))

            // Produces the prefix followed by start and end dates joined with a hyphen, both in
            // year.month.day form.
            holder.huodongTime.text = "活动时间:${startTime}-${endTime}"
            //标题
            holder.huodongName.setTextColor(context.takeColor(com.xs.template.R.color.c404040))
            //政策标签
            holder.huodongLabel.setTextColor(context.takeColor(R.color.cFF5901))

            // The following lines set the default "not ended" look on every bind, because recycled
            // holders may still carry the grey styling from an ended card.
            holder.huodongLabel.setBackgroundResource(R.drawable.shape_label_huodong)

            //显示hot标志
            holder.hotIv.show()
            //活动整体背景框色值
            holder.bgLayout.setBackgroundResource(R.drawable.corners_4_bg)
            // statusIv is hidden next and only shown again for joined activities.
            holder.bgShadowLayout.setBackgroundResource(R.drawable.huodong_bg)
            //隐藏状态标签
            holder.statusIv.hide()

            //活动参加状态
            if ("Y" == item.isJoin) {

                // A joined card gets a status badge; ended styling is applied only when it is also
                // joined, so an unjoined ended activity keeps the default look.
                holder.statusIv.show()

                //已参加、未结束
                holder.statusIv.setImageResource(R.drawable.huodong_yicanjia)

                //活动已经结束
                if (item.acStatus == "0") {

                    // acStatus "0" swaps the badge and greys out title, label and background, and
                    // hides the hot icon while keeping its space.
                    holder.statusIv.setImageResource(R.drawable.huodong_yijieshu)

                    holder.huodongName.setTextColor(context.takeColor(R.color.cACA7A1))
                    //政策标签
                    holder.huodongLabel.setTextColor(context.takeColor(com.xs.template.R.color.c999999))

                    holder.huodongLabel.setBackgroundResource(R.drawable.shape_label_huodong_jieshu)

                    //隐藏热点符号
                    holder.hotIv.invisible()

                    holder.bgLayout.setBackgroundResource(R.drawable.corners_4_bg_f4)
                    holder.bgShadowLayout.setBackgroundResource(com.xs.template.R.color.transparent)
                }
            }

            // The listener is replaced on each bind, so a recycled card never keeps the previous
            // item's URL.
            holder.rl_huodong_main.click {

                if ("Y" == item.isJoin) {

                    // Opens the web page with the item's URL under the key "url"; taps on unjoined
                    // cards do nothing.
                    context.startActivity<WfmWebviewActivity>("url" to item.jumpToH5AcUrl)
                }
            }
        }

    }


    class HuodongContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each lookup uses !!, so a layout missing one of these ids fails as soon as the holder is
         * created.
         */
        var huodongLogo = itemView.findViewById<ImageView>(R.id.huodongLogo)!!
        var rl_huodong_main = itemView.findViewById<RelativeLayout>(R.id.rl_huodong_main)!!
        var huodongName = itemView.findViewById<TextView>(R.id.huodongNameTv)!!
        var huodongLabel = itemView.findViewById<TextView>(R.id.huodongLabelTv)!!
        var huodongTime = itemView.findViewById<TextView>(R.id.huodongTimeTv)!!
        var toSubpageTv = itemView.findViewById<TextView>(R.id.toSubpageTv)!!
        var statusIv = itemView.findViewById<ImageView>(R.id.statusIv)!!
        var bgShadowLayout = itemView.findViewById<FrameLayout>(R.id.bgShadowLayout)!!
        var bgLayout = itemView.findViewById<RelativeLayout>(R.id.bgLayout)!!
        var hotIv = itemView.findViewById<ImageView>(R.id.hotIv)!!
    }

    /**
     * No views are looked up here, since these rows are never bound.
     */
    class HuodongNoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Also left unbound; its layout alone shows the empty state.
     */
    class HuodongNoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Each of the three row types needs its own value so RecyclerView keeps separate holder
         * pools.
         */
        const val TYPE_ITEM = 13
        const val Type_NOMORE = 14
        const val TYPE_NO_ITEM = 15
    }
}
