package com.xs.wfm.ui.main

import androidx.recyclerview.widget.RecyclerView

/** Base of the list adapters that keep their own data; T names the item type. */
abstract class BaseRecycleViewAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
