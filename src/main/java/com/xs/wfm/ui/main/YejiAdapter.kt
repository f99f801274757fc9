/*
 * Shows one summary row: two tab pairs pick the period (7 or 30 days) and the role type, and five
 * text views show the last response passed to setResponse. A tab click stores the new value,
 * rebinds the row so the tab colors follow, and calls listener.query with both current values. The
 * caller passes the result back to setResponse, which stores it and rebinds.
 */
package com.xs.wfm.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.wfm.bean.AchievementQueryTotalResponse
import com.xscashier.zs.R

/**
 * 业绩汇总: 一行, 上方选择天数(7/30)与角色(0 直营 / 1 团队), 选择变化时通知 listener 查询
 */
open class YejiAdapter(
    private val activity: FragmentActivity?,
    private val listener: IYeJiQueryStatusChanged
) : RecyclerView.Adapter<YejiAdapter.YejiHolder>() {
    /**
     * Every tab click reads selectedDays and roleType. Assigning them directly neither rebinds nor
     * queries.
     */
    var selectedDays = 7
    var roleType = 0
    private var response: AchievementQueryTotalResponse? = null

    interface IYeJiQueryStatusChanged {
        fun query(days: Int, type: Int)
    }

    fun setResponse(r: AchievementQueryTotalResponse?) {
        response = r
        notifyDataSetChanged()
    }

    /**
     * There is always exactly one row, and it holds both tab pairs and all the figures.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        YejiHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_yeji, parent, false))

    override fun onBindViewHolder(holder: YejiHolder, position: Int) {
        listOf(R.id.tvDays7 to 7, R.id.tvDays30 to 30).forEach { (id, days) ->
            bindTab(holder.itemView.findViewById(id)!!, days == selectedDays) { selectedDays = days }
        }
        listOf(R.id.tvRole0 to 0, R.id.tvRole1 to 1).forEach { (id, role) ->
            bindTab(holder.itemView.findViewById(id)!!, role == roleType) { roleType = role }
        }
        holder.tradeAmount.text = AmountUtil.formatAmountWithComma(response?.tradeAmount)
        // Both counts fall back to "0" when there is no response yet or the field is null.
        holder.tradeCount.text = response?.tradeCount ?: "0"
        holder.profit.text = AmountUtil.formatAmountWithComma(response?.profit)
        holder.activeAmount.text = AmountUtil.formatAmountWithComma(response?.activeAmount)
        holder.activeCount.text = response?.activeCount ?: "0"
    }

    private fun bindTab(tv: TextView, selected: Boolean, select: () -> Unit) {
        // With a null activity the tab keeps the color the layout gave it.
        activity?.let { tv.setTextColor(it.takeColor(if (selected) R.color.mainColor else com.xs.template.R.color.c999999)) }
        tv.click {
            // A tap on the tab that is already selected is ignored, so the same query is never
            // repeated.
            if (selected) return@click
            select()
            // Rebinding first recolors both tab pairs. The query then carries the value that
            // select() has just stored.
            notifyDataSetChanged()
            listener.query(selectedDays, roleType)
        }
    }

    class YejiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tradeAmount: TextView = itemView.findViewById(R.id.tvTradeAmount)!!
        val tradeCount: TextView = itemView.findViewById(R.id.tvTradeCount)!!
        val profit: TextView = itemView.findViewById(R.id.tvProfit)!!
        val activeAmount: TextView = itemView.findViewById(R.id.tvActiveAmount)!!
        val activeCount: TextView = itemView.findViewById(R.id.tvActiveCount)!!
    }
}
