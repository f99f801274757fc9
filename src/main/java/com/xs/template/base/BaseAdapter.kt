/*
 * A RecyclerView adapter base that keeps its own item list, inflates one layout per view type from
 * getLayoutId, and passes each bound item to onBindViewHolderImpl. setData, addData and clearData
 * change the list and then redraw every row with notifyDataSetChanged. context is filled in when
 * the adapter is attached or creates a holder.
 */
package com.xs.template.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over its own copy of the items; one layout per view type. */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {

    val data: MutableList<T> = mutableListOf()

    /**
     * Reading this before the adapter is attached, or before its first onCreateViewHolder, throws,
     * because it is lateinit.
     */
    lateinit var context: Context

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: T)

    fun setData(list: List<T>?) {
        data.clear()
        // A null list leaves the adapter empty. The items are added into data, so later adds or
        // removals on the caller's list do not show here.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<T>?) {
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onBindViewHolderImpl(holder, position, data[position])
    }

    override fun getItemCount(): Int = data.size

    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun getView(@IdRes id: Int): View? = itemView.findViewById(id)

        /**
         * The JvmName keeps this generic overload from clashing on the JVM with the untyped one
         * above; a caller picks it by stating the view type.
         */
        @JvmName("getTypedView")
        fun <V : View> getView(@IdRes id: Int): V? = itemView.findViewById(id)
    }
}
