/*
 * Shows the collection screen as a two-column grid that uses the same cell layout as the daily
 * share screen, but without tabs. initView sets the title, binds the adapter, registers load-more
 * and calls requestPoster once; each load-more calls it again. Tapping any cell opens
 * ShareDetailsActivity.
 */
package com.xs.wfm.ui.share

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.jetbrains.anko.startActivity

/**
 * 我的收藏
 */
class MyCollectionActivity : UenLoadingActivity() {

    private lateinit var posterViewModel: PosterViewModel
    private var startPage = PAGE

    private val adapter = object : BaseAdapter<Any>(){
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: Any) {
            val posterIcon = holder.getView<ImageView>(R.id.iv_poster_icon)
            val tvCollect = holder.getView<TextView>(R.id.tv_collect)
            val tvShare = holder.getView<TextView>(R.id.tv_share)

            // Every cell opens the same details screen, and neither position nor item is passed to
            // it.
            holder.itemView.click {
                startActivity<ShareDetailsActivity>()
            }
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.item_poster_icon
    }


    override fun initView() {
        setTitleText("我的收藏")
        posterViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(PosterViewModel::class.java)

        initAdapter()

        initListener()

        requestPoster()
    }

    private fun initAdapter() {
        rv_poster_icon?.layoutManager = GridLayoutManager(this,2)
        rv_poster_icon?.adapter = adapter

        // Ten items fill five rows of two; binding never reads an item, so only the count matters.
        adapter.setData(arrayListOf("","","","","","","","","",""))
    }

    private fun initListener() {
        smart_refresh?.setOnLoadMoreListener {
            requestPoster()
        }
    }

    private fun requestPoster(){
        // Ends only the load-more state as successful; unlike the daily share screen, it leaves
        // the refresh state alone and fetches nothing.
        smart_refresh?.finishLoadMore(true)
    }

    companion object {
        const val PAGE = 1
        const val ROWS = 10
    }

    override fun bindLayout(): Int = R.layout.activity_my_collection
}
