/*
 * List adapter for place suggestions. updateData swaps in a new list and redraws every row, and
 * each row shows a suggestion's key over its address. A tap calls the registered AdapterView
 * listener with the row's current position, which getItemSuggestInfo turns back into the
 * suggestion.
 */
package com.xs.wfm.ui.agent.small.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.bean.SuggestionInfo
import com.xscashier.zs.R

/** Search suggestions: place name over its address; a tap reports the row's position. */
class SearchListAdapter : RecyclerView.Adapter<SearchListAdapter.Holder>() {

    private var data: MutableList<SuggestionInfo> = mutableListOf()
    private var listener: AdapterView.OnItemClickListener? = null

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.listener = listener
    }

    fun updateData(list: MutableList<SuggestionInfo>) {
        // The list is kept by reference, so later changes the caller makes to it appear on the
        // next redraw.
        data = list
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position out of range, such as a stale position after the list shrank.
     */
    fun getItemSuggestInfo(position: Int): SuggestionInfo? = data.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.choose_address_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = data[position]
        holder.name.text = info.key
        holder.detail.text = info.address
        holder.itemView.setOnClickListener {
            // Read at click time rather than the bound position, so a row that moved since binding
            // reports where it is now; NO_POSITION means the row is being removed.
            val pos = holder.adapterPosition
            // The AdapterView argument is always null, and the id is just the position.
            if (pos != RecyclerView.NO_POSITION) listener?.onItemClick(null, it, pos, pos.toLong())
        }
    }

    override fun getItemCount(): Int = data.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.poiResultName)
        val detail: TextView = view.findViewById(R.id.poiResultDetail)
    }
}
