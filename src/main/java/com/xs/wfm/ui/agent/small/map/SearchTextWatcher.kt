/*
 * Reacts to every edit of the address input. Blank text resets the screen to the starting
 * coordinates, and any other text starts a keyword place search whose answer
 * SearchResponseListener applies. The watcher exposes the activity so that the listener can reach
 * its views, adapter and coordinate fields.
 */
package com.xs.wfm.ui.agent.small.map

import android.text.Editable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.param.SearchParam
import com.xs.template.ext.hide
import com.xs.template.ext.invisible
import com.xs.template.ext.show
import com.xs.template.base.UenBaseActivity
import com.xs.template.utils.KLog
import com.xs.wfm.base.XsConstant.AddressEntity
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.SuggestionInfo
import com.xs.wfm.widget.ClearEditText
import com.xscashier.zs.R

class SearchTextWatcher(val activity: UenChooseAddressActivityTencent) : CommonTextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val searchService = TencentSearch(activity)
        // The query is taken from inputEt, trimmed, rather than from s; the region is the CITY
        // extra of the launching intent, with autoExtend(true) set on it.
        val param =
            SearchParam(
                activity.findViewById<ClearEditText>(R.id.inputEt).text.trim().toString(),
                SearchParam.Region(
                    activity.intent.getStringExtra(AddressEntity.CITY)
                ).autoExtend(true)
            )
        // isNullOrBlank covers null, empty and whitespace-only input; the list is cleared, the
        // spinner hidden and the original coordinates reverse-geocoded again without moving the
        // camera.
        if (s.isNullOrBlank()) {
            //输入框为空
            KLog.d(UenBaseActivity.TAG, "null -> ")
            val poiList = mutableListOf<SuggestionInfo>()
            activity.mSearchListAdapter?.updateData(poiList)
            activity.findViewById<ConstraintLayout>(R.id.poiListParent)?.invisible()
            activity.findViewById<View>(R.id.loading)?.hide()
            activity.latitudeTem = activity.latitude
            activity.longtitudeTem = activity.longtitude
            activity.relocate(false, true)
        } else {
            //输入框不为空
            activity.findViewById<View>(R.id.loading)?.show()
            // Each edit fires its own request, and each response is applied with the Editable it
            // was created for.
            searchService.search(param, SearchResponseListener(this, s))
        }
    }

}
