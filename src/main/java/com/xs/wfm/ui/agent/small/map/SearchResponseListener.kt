/*
 * Handles the result of a keyword place search started by SearchTextWatcher and drives the
 * choose-address activity through the watcher's activity reference. A failure only hides the
 * loading view. A success takes one of two paths: a lone hit with no usable address is treated as
 * a coordinate to resolve, and otherwise all hits become SuggestionInfo rows in the suggestion
 * list. Both paths use the activity's shared fields (latitudeTem, longtitudeTem,
 * mSearchListAdapter) and its relocate method, which reverse-geocodes the temporary coordinates.
 */
package com.xs.wfm.ui.agent.small.map

import android.text.Editable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.hide
import com.xs.template.ext.invisible
import com.xs.template.ext.show
import com.xs.template.utils.KLog
import com.xs.wfm.bean.SuggestionInfo
import com.xscashier.zs.R

/**
 * 腾讯地图搜索地址Listener
 */
class SearchResponseListener(private val watcher: SearchTextWatcher, private val s: Editable?) :
    HttpResponseListener<BaseObject> {
    /**
     * Only logs the status code and message and hides the spinner; the suggestion list and the map
     * are left as they were.
     */
    override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
        KLog.d(UenBaseActivity.TAG, "p0=$p0,p1=$p1")
        watcher.activity.findViewById<View>(R.id.loading)?.hide()
    }

    /**
     * The spinner is hidden before any check, so it goes away even when the body is null or
     * carries no data.
     */
    override fun onSuccess(statusCode: Int, baseObject: BaseObject?) {
        watcher.activity.findViewById<View>(R.id.loading)?.hide()
        if (baseObject == null) {
            return
        }
        // Unchecked cast: this listener is only handed to a keyword search, whose result is a
        // SearchResultObject; any other BaseObject would throw ClassCastException here.
        val obj = baseObject as SearchResultObject
        if (obj.data == null) return
        // A single hit whose address is empty or the literal string "null" is not listed. For
        // example, data = [{address:"null", latLng:(31.2, 121.4)}] hides the list, stores
        // 31.2/121.4 as the temporary coordinates and reverse-geocodes them without moving the
        // camera; a missing latLng falls back to 0.0.
        if (obj.data.size == 1 && (obj.data[0].address == "null" || obj.data[0].address.isNullOrEmpty())) {
            //校正信息为空
            KLog.d(UenBaseActivity.TAG, "1111111111111111")
            watcher.activity.findViewById<ConstraintLayout>(R.id.poiListParent)?.invisible()
            watcher.activity.latitudeTem = obj.data[0].latLng?.latitude ?: 0.0
            watcher.activity.longtitudeTem = obj.data[0].latLng?.longitude ?: 0.0
            watcher.activity.relocate(false, true)
            return
        } else {
            // Every hit becomes a row: a null or empty title becomes "", an address that is empty
            // or "null" becomes "", and a missing latLng becomes 0.0, 0.0.
            val poiList = mutableListOf<SuggestionInfo>()
            obj.data.forEach {
                KLog.d(
                    UenBaseActivity.TAG,
                    "for2 it.latLng=${it.latLng},it.title=${it.title}it.address=${it.address}"
                )
                poiList.add(
                    SuggestionInfo(
                        key = if (it.title.isNullOrEmpty()) "" else it.title,
                        address = if (!it.address.isNullOrEmpty() && "null" != it.address) it.address else "",
                        latitude = it.latLng?.latitude ?: 0.0,
                        longtitude = it.latLng?.longitude ?: 0.0
                    )
                )
            }
            watcher.activity.mSearchListAdapter?.updateData(poiList)
            watcher.activity.findViewById<ConstraintLayout>(R.id.poiListParent)?.show()
        }

        // Runs after the list branch above. If the Editable is blank by the time the response
        // arrives, the freshly shown list is emptied again and the temporary coordinates fall back
        // to the original ones before the point is re-geocoded.
        if (s.isNullOrBlank()) {
            //输入框为空
            KLog.d(UenBaseActivity.TAG, "null null-> ")
            val poiList = mutableListOf<SuggestionInfo>()
            watcher.activity.mSearchListAdapter?.updateData(poiList)
            watcher.activity.findViewById<ConstraintLayout>(R.id.poiListParent)?.invisible()
            watcher.activity.latitudeTem = watcher.activity.latitude
            watcher.activity.longtitudeTem = watcher.activity.longtitude
            watcher.activity.relocate(false, true)
        }
    }
}
