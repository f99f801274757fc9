/*
 * Shows the wallet screen: balance figures, a paged bill list grouped by month, a month picker, a
 * transaction-type filter dialog and a gated withdraw action. requestBill sends the page, month
 * and confirmed type filters to BillViewModel and flattens each response into listData, where rows
 * with a null day are month headers and the others are single entries. A sticky header above the
 * list follows the scroll position and stands in for the list header when nothing is returned.
 * Paging state lives in startPage, hasMore and billMonthTem. Every fresh query runs resetData,
 * then adjusts billMonth or the filters, then calls requestBill(startPage). The type filter keeps
 * working selections in listIncomeTem/listOutTem, which the dialog adapters edit, and copies them
 * into hashSetIn/hashSetOut and inList/outList only when the user confirms.
 */
package com.xs.wfm.ui.bill

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.xs.template.base.BaseAdapter
import com.xs.template.base.BaseAdapter.BaseViewHolder
import com.xs.template.ext.click
import com.xs.template.ext.drawable
import com.xs.template.ext.hide
import com.xs.template.ext.setDrawableEnd
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.DateUtils
import com.xs.template.utils.KLog
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.bean.CommBillBean
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.auth.BusinessAuthActivityV2
import com.xs.wfm.ui.main.fragment.MineViewModelV2
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import com.xs.wfm.util.isSalesmanChecked
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_bill.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BillActivity : UenLoadingActivity() {
    private lateinit var viewModel: MineViewModelV2
    private var flagCurrentMonth: String? = null

    private lateinit var billModel: BillViewModel

    //交易类型
    var tradeType: String = ""
    /**
     * Page to request next: starts at PAGE, is pre-incremented on load-more, stepped back when a
     * load-more fails and restored to PAGE by resetData.
     */
    private var startPage = PAGE
    /**
     * Income type options from getAcctType. Their isSelected flags are the dialog's working
     * selection, and index 0 is treated as the "all" entry by the dialog and the adapters.
     */
    var listIncomeTem: MutableList<AcctTypeBean> = mutableListOf()
    var listOutTem: MutableList<AcctTypeBean> = mutableListOf()
    /**
     * Indices into listIncomeTem and listOutTem that were selected when the dialog was last
     * completed; allTypeDialog re-applies them so changes the user did not confirm are dropped.
     */
    private var hashSetIn: HashSet<Int> = HashSet()
    private var hashSetOut: HashSet<Int> = HashSet()
    /**
     * Confirmed type beans sent in AgentBillRequest. If either list is non-empty, filterState
     * shows the filter label as active.
     */
    private var inList: MutableList<AcctTypeBean> = mutableListOf()
    private var outList: MutableList<AcctTypeBean> = mutableListOf()
    /**
     * Month filter in "yyyy-MM" form, set by the month picker. Null means no month is sent;
     * refresh, filter confirmation and returning from withdrawal all clear it.
     */
    var billMonth: String? = null


    override fun bindLayout(): Int = R.layout.activity_bill

    /**
     * Both view models are created before any request is made, and the adapter is attached before
     * the first requestBill so its results have somewhere to render.
     */
    override fun initView() {

        UltimateBarX.with(this).fitWindow(false).colorRes(com.xs.template.R.color.transparent)
            .light(false).applyStatusBar()
        hideTitle()
        findViewById<TextView>(R.id.custom_title_text)?.text = "我的钱包"
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(MineViewModelV2::class.java)
        billModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(BillViewModel::class.java)

        // Shows the empty state and the placeholder month header up front; the first non-empty
        // page hides them again.
        emptyLayout(true)
        initAdapter()
        initScroll()
        queryAgentBasicInfo()
        getBalance()
        getAcctType()
        requestBill(startPage)
        initListeners()
    }

    /**
     * Commas are stripped before reformatting, e.g. "1,234.50" becomes "1234.50" and then goes to
     * formatAmountWithComma. The failure callback is empty, so the fields keep their previous
     * text.
     */
    private fun getBalance() {
        viewModel.getOrgAccountBalance({ data ->
            tv_balance?.text =
                AmountUtil.formatAmountWithComma(data?.balance?.replace(",", ""))
            tv_frozen_amount?.text =
                AmountUtil.formatAmountWithComma(data?.frozenAmount?.replace(",", ""))
            tv_withdrawn_amount?.text =
                AmountUtil.formatAmountWithComma(data?.withdrawAmountTotal?.replace(",", ""))
        }, {

        })
    }

    private fun initListeners() {
        ll_back?.click { finish() }

        // A pull-to-refresh drops paging and the month filter but keeps the confirmed type filters
        // and tradeType.
        smart_refresh.setOnRefreshListener {
            resetData()
            billMonth = null
            requestBill(startPage)
        }

        // The pre-increment makes the request ask for the following page. Once hasMore is false,
        // the load-more indicator just stops and no request is sent.
        smart_refresh.setOnLoadMoreListener {
            if (hasMore) {
                requestBill(++startPage)
            } else {
                it.finishLoadMore()
            }
        }

        ll_withdraw?.click { withdraw() }
    }

    /**
     * Replaces both option lists, leaving them empty when the response or either list is null.
     */
    private fun getAcctType() {
        billModel.getAcctType {
            listIncomeTem.clear()
            listOutTem.clear()
            listIncomeTem.addAll(it?.inList ?: arrayListOf())
            listOutTem.addAll(it?.outList ?: arrayListOf())
        }

    }

    /**
     * Agent info filled in asynchronously by queryAgentBasicInfo. It stays null until that
     * succeeds, and withdraw refuses to proceed while it is null.
     */
    var data: AgentBasicInfoData? = null
    private fun queryAgentBasicInfo() {
        viewModel.queryAgentBasicInfo({ data ->
            this.data = data
        }, { })
    }

    /**
     * Chooses between the withdrawal screen and a guidance dialog. For orgType "01": checkStatus
     * "00" with settleCard "1" opens withdrawal, another settleCard gives dialog "03", and another
     * checkStatus gives "02". For orgType "02" with companyStatus "00": settleCardStatus "2" opens
     * withdrawal, "1" opens the result screen, and any other value, including null, gives "00".
     * Any other companyStatus gives "01". For any other orgType, nothing happens.
     */
    private fun withdraw() {
        if (isSalesmanChecked()) {
            showToast("暂不支持提现")
            return
        }
        if (data == null) {
            showToast("未获取到机构信息")
            return
        }
        when (data?.orgType) {
            "01" -> {
                if (data?.checkStatus == "00") {
                    if (data?.settleCard == "1") {
                        // Started for a result so that onActivityResult reloads the balance and
                        // the list when the user comes back.
                        startActivityForResult<WithdrawalActivity>(REQUEST_CODE)
                    } else {
                        goToDialog("03")
                    }
                } else {
                    goToDialog("02")
                }
            }

            "02" -> {
                if (data?.companyStatus == "00") {
                    when (data?.settleCardStatus) {
                        "0" -> {
                            goToDialog("00")
                        }

                        "1" -> {
                            startActivity<SettlementAccountInfoResultActivity>("data" to CheckCorporateCardBean("1",""))
                        }

                        "2" -> {
                            startActivityForResult<WithdrawalActivity>(REQUEST_CODE)
                        }

                        "3" -> {
                            goToDialog("00")
                        }

                        else -> {
                            goToDialog("00")

                        }
                    }
                } else {
                    goToDialog("01")
                }
            }

            else -> {

            }
        }

    }

    /**
     * Set false once a response yields fewer than ROWS flattened rows; the load-more listener
     * reads it.
     */
    private var hasMore = true

    /**
     * Month of the last header row added. A later page that continues the same month therefore
     * gets no second header. resetData sets it to "" so the next first month always gets one.
     */
    private var billMonthTem: String? = ""

    /**
     * Flat data behind adapterBill. getItemViewType indexes this list directly, so every addAll is
     * followed by adapterBill.setData(listData) to keep them in step.
     */
    private val listData: MutableList<CommBillBean> = mutableListOf()


    private val adapterBill: BaseAdapter<CommBillBean> =
        object : BaseAdapter<CommBillBean>() {
            override fun getLayoutId(viewType: Int): Int =
                if (viewType == ITEM_MONTH) R.layout.item_bill_month else R.layout.item_bill_day

            override fun onBindViewHolderImpl(
                holder: BaseViewHolder,
                position: Int,
                t: CommBillBean
            ) {
                // Header rows pass their position so that only the top header shows the filter
                // button.
                if (holder.itemViewType == ITEM_MONTH) bindMonthViewHolder(
                    holder,
                    t,
                    position
                )
                else bindDayViewHolder(holder, t)
            }

            // A null day marks a month header; every other row is one bill entry.
            override fun getItemViewType(position: Int): Int =
                if (listData[position].day == null) ITEM_MONTH else ITEM_DAY

            override fun getItemCount(): Int {
                return listData.size
            }
        }

    /**
     * Created once and reused every time the filter dialog opens, with fresh data set on each
     * opening.
     */
    private val adapterIncome: BillIncomeAdapter = BillIncomeAdapter(this)
    private val adapterOut: BillOutAdapter = BillOutAdapter(this)

    private fun initAdapter() {
        rv_bill?.layoutManager = LinearLayoutManager(this)
        rv_bill?.adapter = adapterBill
    }

    /**
     * Drives the sticky header from the first completely visible row. A position above 1 is
     * shifted back by one, so 5 reads listData[4]; -1, meaning no row is fully visible, becomes 0.
     * Every row carries its month and totals, so an entry row also updates the header. The header
     * hides at position 0, where the list's own first header row is on screen. While billModel
     * reports a load in progress the header is left as is, and an out-of-range index is caught and
     * only logged.
     */
    private fun initScroll() {
        rv_bill?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (billModel.isLoading) {
                    KLog.d(TAG, "onScrolled is loading return ")
                    return
                }
                super.onScrolled(recyclerView, dx, dy)
                var itemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                KLog.d(TAG, "onScrolled $itemPosition")
                if (itemPosition > 1) {
                    itemPosition -= 1
                } else if (itemPosition < 0) {
                    itemPosition = 0
                }
                try {
                    val item = listData[itemPosition]
                    if (item.billMonth != null) {
                        head_month?.text = item.billMonth
                        head_out_money?.text = "支出 ${item.expenditure}"
                        head_input_money?.text = "收入 ${item.income}"
                    }
                    if (itemPosition == 0) {
                        head_item_month?.hide()
                    } else {
                        head_item_month?.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reused holders first hide the filter button, and only the row at position 0 shows it again.
     * Tapping the month text opens the month picker.
     */
    private fun bindMonthViewHolder(holder: BaseViewHolder, t: CommBillBean, position: Int) {
        holder.getView<TextView>(R.id.tv_month)?.text = t.billMonth
        holder.getView<TextView>(R.id.tv_out_money)?.text = "支出 ${t.expenditure}"
        holder.getView<TextView>(R.id.tv_input_money)?.text = "收入 ${t.income}"
        holder.getView<TextView>(R.id.tv_month)?.click { selectDateDialog() }
        val textView = holder.getView<TextView>(R.id.tv_all_type)
        textView?.hide()
        if (position == 0) {
            textView?.show()

            filterState(textView)
            textView?.click {
                allTypeDialog(it)
            }
        }
    }

    /**
     * The label gets the highlighted colour and the alternate triangle while any confirmed type is
     * in inList or outList, and the plain style otherwise.
     */
    fun filterState(t: TextView?) {
        if (!inList.isNullOrEmpty() || !outList.isNullOrEmpty()) {
            t?.setTextColor(takeColor(R.color.c3674FB))
            t?.setDrawableEnd(drawable(R.drawable.bill_triangle_down_1))
        } else {
            t?.setTextColor(takeColor(R.color.c323333))
            t?.setDrawableEnd(drawable(R.drawable.bill_triangle_down))
        }
    }

    /**
     * Entries whose direction is "1" get the cFD7D28 amount colour; all others get c030303.
     */
    private fun bindDayViewHolder(holder: BaseViewHolder, t: CommBillBean) {
        val day = t.day
        if (day != null) {
            holder.getView<TextView>(R.id.tv_time)?.text = day.tradeTime
            holder.getView<TextView>(R.id.tv_right_money)?.text = day.tradeAmount
            holder.getView<TextView>(R.id.tv_right_money)?.setTextColor(
                if (day.direction == "1") takeColor(R.color.cFD7D28) else takeColor(R.color.c030303))
            holder.getView<ImageView>(R.id.iv_logo)
                ?.showImage(day.imageUrl, R.drawable.ic_bill_default)
            holder.getView<TextView>(R.id.tv_type_name)?.text = day.tradeTypeName
            holder.getView<TextView>(R.id.tv_trad_status)?.text = day.tradeResultName
        }
    }

    /**
     * The "all" toggle in the currently open dialog. allTypeText and both option adapters update
     * it.
     */
    var tv_all_type_dialog: TextView? = null
    /**
     * Clears every working flag, then re-selects the confirmed indices, so the dialog always opens
     * showing the last confirmed choice. `type` is the label that filterState restyles after
     * confirmation: head_all_type or the top row's tv_all_type.
     */
    private fun allTypeDialog(type: TextView) {
        KLog.d(TAG, "allTypeDialog: clear")
        listIncomeTem.forEach {
            it.isSelected = false
        }
        listOutTem.forEach {
            it.isSelected = false
        }
        if (hashSetIn.isNotEmpty()) {
            KLog.d(TAG, "hashSetIn: ${hashSetIn.size}")
            hashSetIn.forEach {
                listIncomeTem[it].isSelected = true
            }
        }
        if (hashSetOut.isNotEmpty()) {
            hashSetOut.forEach {
                listOutTem[it].isSelected = true
            }
        }

        BottomDialog(this, R.layout.dialog_all_type).handle { d, v ->
            val tv_reset = v.findViewById<View>(R.id.tv_reset) as TextView
            val tv_complete = v.findViewById<View>(R.id.tv_complete) as TextView
            tv_all_type_dialog = v.findViewById<View>(R.id.tv_all_type_dialog) as TextView
            val rv_income = v.findViewById<View>(R.id.rv_income) as RecyclerView
            val rv_out = v.findViewById<View>(R.id.rv_out) as RecyclerView
            rv_income.run {
                layoutManager = GridLayoutManager(this@BillActivity, 3)
                adapter = adapterIncome
            }
            adapterIncome.setData(listIncomeTem)

            rv_out.run {
                layoutManager = GridLayoutManager(this@BillActivity, 3)
                adapter = adapterOut
            }
            adapterOut.setData(listOutTem)

            // Starts the "all" toggle from the restored selections.
            allTypeText()
            // Clears only the working flags. The confirmed sets and the request lists stay as they
            // are until complete is tapped.
            tv_reset.click {
                tv_all_type_dialog?.isSelected = false
                listIncomeTem.forEach {
                    it.isSelected = false
                }
                listOutTem.forEach {
                    it.isSelected = false
                }
                adapterIncome.notifyDataSetChanged()
                adapterOut.notifyDataSetChanged()
            }

            // Rebuilds the confirmed indices and beans from the working flags, then clears paging,
            // month and tradeType and reloads page 1 before closing the dialog.
            tv_complete.click {
                hashSetIn.clear()
                hashSetOut.clear()
                inList.clear()
                outList.clear()
                listIncomeTem.forEachIndexed { index, acctTypeBean ->
                    if (acctTypeBean.isSelected) {
                        hashSetIn.add(index)
                        inList.add(acctTypeBean)
                    }
                }
                KLog.d(TAG, "hashSetIn: ${hashSetIn.size}")
                listOutTem.forEachIndexed { index, acctTypeBean ->
                    if (acctTypeBean.isSelected) {
                        hashSetOut.add(index)
                        outList.add(acctTypeBean)
                    }
                }
                filterState(type)
                resetData()
                billMonth = null
                tradeType = ""
                requestBill(startPage)
                d.dismiss()
            }

            // Tapping an already active toggle does nothing. Otherwise it selects only index 0 in
            // each list. It is turned off again only through allTypeText, when an adapter tap
            // deselects an "all" entry.
            tv_all_type_dialog?.click {
                if (it.isSelected) return@click
                KLog.d(TAG, "isSelected = ${it.isSelected}")
                it.isSelected = true
                listIncomeTem.forEachIndexed { index, acctTypeBean ->
                    acctTypeBean.isSelected = index == 0
                }
                listOutTem.forEachIndexed { index, acctTypeBean ->
                    acctTypeBean.isSelected = index == 0
                }
                adapterIncome.notifyDataSetChanged()
                adapterOut.notifyDataSetChanged()
            }
        }.show()
    }

    fun allTypeText() {
        // The dialog's "all" option is on only when both lists have their "all" entry selected.
        tv_all_type_dialog?.isSelected =
            listIncomeTem.firstOrNull()?.isSelected == true && listOutTem.firstOrNull()?.isSelected == true
    }

    var pvCustomTime: TimePickerView? = null
    /**
     * Preselects billMonth, or the current month when none is set, within a range from five months
     * back to now, with only the year and month wheels shown. The custom confirm button calls
     * returnData, which triggers onTimeSelect: the data is reset, billMonth is stored as "yyyy-MM"
     * and page 1 is requested with the type filter kept.
     */
    private fun selectDateDialog() {
        val selectedDate = Calendar.getInstance()
        if (!billMonth.isNullOrBlank()) {
            selectedDate.time = DateUtils.string2Date(billMonth, "yyyy-MM")
        }

        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -5);
        val endDate = Calendar.getInstance()
        pvCustomTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                resetData()
                billMonth = DateUtils.date2String(date, "yyyy-MM")
                requestBill(startPage)
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
            override fun customLayout(v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tv_bill_cancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tv_bill_confirm)
                tvCancel.click { pvCustomTime?.dismiss() }
                tvConfirm.click {
                    pvCustomTime?.returnData()
                    pvCustomTime?.dismiss()
                }
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .setTextColorOut(takeColor(com.xs.template.R.color.c999999))
            .setTextColorCenter(takeColor(com.xs.template.R.color.c404040))
            .isAlphaGradient(true)
            .build()

        pvCustomTime?.show()
    }

    /**
     * Clears both the backing list and the adapter's copy and restores paging state. Callers then
     * set filters and call requestBill(startPage), which is PAGE at that point.
     */
    fun resetData() {
        listData.clear()
        adapterBill.clearData()
        startPage = PAGE
        flagCurrentMonth = null
        hasMore = true
        billMonthTem = ""
    }

    /**
     * When shown, the sticky header acts as the list header: it shows the queried month, zero
     * totals and its own month and filter taps, because no header row exists. When hidden, the
     * scroll listener takes over showing the header.
     */
    private fun emptyLayout(show: Boolean) {
        KLog.d(TAG, "show = $show")
        if (show) {
            ll_bill_empty.show()
            head_item_month.show()
            val queryMonth =
                if (billMonth.isNullOrBlank()) DateUtils.date2String(
                    Date(),
                    "yyyy-MM"
                ).conversionMonth() else (billMonth ?: "").conversionMonth()
            head_month.text = queryMonth
            head_out_money.text = "支出 ¥0.00"
            head_input_money.text = "收入 ¥0.00"
            head_month.click {
                selectDateDialog()
            }
            head_all_type?.click {
                allTypeDialog(it)
            }
            filterState(head_all_type)
        } else {
            ll_bill_empty.hide()
            head_item_month.hide()
        }
    }

    /**
     * Rewrites a trailing "-MM" as "年M月", e.g. "yyyy-03" becomes "yyyy年3月". Strings of three
     * characters or fewer come back unchanged.
     */
    private fun String.conversionMonth(): String {
        var tem = this
        if (this.length > 3) {
            val start = tem.length - 3
            val end = tem.length
            var lastStr = tem.takeLast(3)
            lastStr = when (lastStr) {
                "-01" -> "1"
                "-02" -> "2"
                "-03" -> "3"
                "-04" -> "4"
                "-05" -> "5"
                "-06" -> "6"
                "-07" -> "7"
                "-08" -> "8"
                "-09" -> "9"
                "-10" -> "10"
                "-11" -> "11"
                "-12" -> "12"
                else -> tem
            }
            tem = tem.replaceRange(start, end, "年${lastStr}月")
        }
        return tem
    }

    /**
     * The state code picks the icon, message and target screen. "00" and "01" show the same text
     * but open SettlementAccountInfoActivity and BusinessAuthActivityV2 respectively. "02" opens
     * AuthActivityV2 with the current checkStatus, and "03" opens BankCardListActivity. Any other
     * code leaves the layout's defaults, and submit only dismisses the dialog.
     */
    private fun goToDialog(state: String) {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_complete_certification_bound)
            .handle { d, v ->
                val iv_close = v.findViewById<View>(R.id.iv_close) as ImageView
                iv_close.click {
                    d.dismiss()
                }

                val iv_logo = v.findViewById<View>(R.id.iv_logo) as ImageView
                val tv_content = v.findViewById<View>(R.id.tv_content) as TextView
                val tv_submit = v.findViewById<View>(R.id.tv_submit) as TextView
                when (state) {
                    "00" -> {
                        iv_logo.setImageResource(R.drawable.ic_complete_info)
                        tv_content.text = "尊敬的用户：您的账户信息未完善，建议先完善信息再申请提现"
                        tv_submit.text = "立即完善"
                    }

                    "01" -> {
                        iv_logo.setImageResource(R.drawable.ic_complete_info)
                        tv_content.text = "尊敬的用户：您的账户信息未完善，建议先完善信息再申请提现"
                        tv_submit.text = "立即完善"
                    }

                    "02" -> {
                        iv_logo.setImageResource(R.drawable.ic_account_certification)
                        tv_content.text = "尊敬的用户：您的账户未实名认证，建议您先完成实名认证再申请提现"
                        tv_submit.text = "立即实名"
                    }

                    "03" -> {
                        iv_logo.setImageResource(R.drawable.ic_bound_card)
                        tv_content.text = "尊敬的用户：您的账户未绑定结算卡，建议您先绑定结算卡再申请提现"
                        tv_submit.text = "立即绑卡"
                    }
                }

                tv_submit.click {
                    d.dismiss()
                    when (state) {
                        "00" -> {
                            startActivity<SettlementAccountInfoActivity>()
                        }

                        "01" -> {
                            startActivity<BusinessAuthActivityV2>()
                        }

                        "02" -> {
                            startActivity<AuthActivityV2>("auth_status" to data?.checkStatus)
                        }

                        "03" -> {
                            startActivity<BankCardListActivity>()
                        }
                    }
                }

            }.show()
    }

    /**
     * Page and ROWS are sent as strings together with billMonth, tradeType and the confirmed type
     * lists. Each month group adds a header only if its month differs from billMonthTem, then one
     * row per entry. So page 1 with three entries of one month gives four rows, and page 2
     * continuing that month with two entries gives two rows.
     */
    fun requestBill(page: Int) {
        billModel.queryAgentBillList(
            AgentBillRequest(
                page.toString(),
                ROWS.toString(), billMonth,
                tradeType, inList, outList
            ),
            { bean ->
                if (page == PAGE) {
                    smart_refresh?.finishRefresh()
                } else {
                    smart_refresh?.finishLoadMore()
                }
                val transform: ArrayList<CommBillBean> = ArrayList()
                bean?.forEach { dataItem ->
                    val billItem =
                        CommBillBean(dataItem.billMonth, dataItem.expenditure, dataItem.income, null)
                    if (billMonthTem != dataItem.billMonth) {
                        billMonthTem = dataItem.billMonth
                        transform.add(billItem)
                    }
                    dataItem.agentBillList?.forEach {
                        val source = CommBillBean(
                            dataItem.billMonth,
                            dataItem.expenditure,
                            dataItem.income,
                            it
                        )
                        transform.add(source)
                    }
                }
                KLog.d(TAG, "transform = ${transform.size}")
                // The empty state appears only when the first page is empty; an empty later page
                // leaves existing rows in place.
                emptyLayout(transform.isNullOrEmpty() && page == PAGE)
                // Header rows count toward ROWS here, e.g. one header plus nine entries gives 10
                // and keeps hasMore true.
                hasMore = if (transform.isNullOrEmpty() || transform.size < ROWS) false else true
                listData.addAll(transform)
                adapterBill.setData(listData)
            },
            {
                if (page == PAGE) {
                    smart_refresh?.finishRefresh(false)
                } else {
                    // Steps back the page that was pre-incremented so that the next load-more asks
                    // for it again.
                    startPage = startPage - 1
                    smart_refresh?.finishLoadMore(false)
                }
            })
    }

    /**
     * Any result for REQUEST_CODE, including a cancel, reloads the balance and requests page 1
     * without a month filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        KLog.d(TAG, "requestCode = $requestCode")
        if (requestCode == REQUEST_CODE) {
            getBalance()
            resetData()
            billMonth = null
            requestBill(startPage)
        }
    }

    /**
     * PAGE is the first page number and ROWS the page size used in the hasMore check. ITEM_MONTH
     * and ITEM_DAY are the adapter's view types.
     */
    companion object {
        const val PAGE = 1
        const val ROWS = 10
        const val REQUEST_CODE = 999
        private var ITEM_MONTH: Int = 100
        private var ITEM_DAY: Int = 200
    }

}
