/*
 * Details screen reached by tapping any poster cell: initView sets the title, creates a
 * PosterViewModel, then calls initListener and requestShare, whose bodies are empty, so it shows
 * the title over activity_share_details.
 */
package com.xs.wfm.ui.share

import androidx.lifecycle.ViewModelProvider
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R

class ShareDetailsActivity : UenLoadingActivity() {

    private lateinit var posterViewModel: PosterViewModel

    override fun initView() {
        setTitleText("分享")

        posterViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(PosterViewModel::class.java)

        initListener()

        requestShare()
    }

    private fun initListener() {

    }

    private fun requestShare(){


    }

    override fun bindLayout(): Int = R.layout.activity_share_details
}
