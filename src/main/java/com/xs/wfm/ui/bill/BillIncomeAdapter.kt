/*
 * Binds the income-type options in BillActivity's filter dialog as selectable labels, editing the
 * isSelected flags in activity.listIncomeTem directly, with index 0 acting as the "all" entry.
 */
package com.xs.wfm.ui.bill

import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.utils.KLog
import com.xs.wfm.bean.AcctTypeBean
import com.xscashier.zs.R

class BillIncomeAdapter(val activity: BillActivity) : BaseAdapter<AcctTypeBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_trading_type

    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AcctTypeBean) {
        holder.getView<TextView>(R.id.tv_trading_name)?.text = t.describe
        holder.getView<TextView>(R.id.tv_trading_name)?.isSelected = t.isSelected
        // Tapping index 0 turns it off, or selects it alone. Tapping any other entry turns index 0
        // off and flips that entry. Each tap then syncs the dialog's "all" toggle and rebinds the
        // list.
        holder.itemView.click {
            KLog.d(UenBaseActivity.TAG, "position = $position")
            if (position == 0) {
                if (t.isSelected) {
                    activity.listIncomeTem[0].isSelected = false
                } else {
                    activity.listIncomeTem.forEachIndexed { index, acctTypeBean ->
                        acctTypeBean.isSelected = index == 0
                    }
                }
            } else {
                activity.listIncomeTem[0].isSelected = false
                activity.listIncomeTem[position].isSelected = !t.isSelected
            }

            activity.allTypeText()
            notifyDataSetChanged()
        }
    }
}
