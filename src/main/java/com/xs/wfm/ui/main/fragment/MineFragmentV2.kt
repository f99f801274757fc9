/*
 * Drives the "mine" tab. Each time it resumes or becomes visible, it fetches agent info, account
 * balances and home counts. It writes them into the layout and into XsConstant.AppConfig, and
 * switches to a reduced salesman layout when the user has that role. A list adapter turns menu
 * rows into launches of web pages or activities by matching each row's label, and most fixed
 * buttons open screens the same way. For non-salesman users it also loads rate options up front;
 * defaultZhanyeRate later shows them in a bottom dialog, preselects the current rate and sends the
 * chosen one through the view model.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xs.template.UenApp
import com.xs.template.base.BaseAdapter
import com.xs.template.base.BaseFragment
import com.xs.template.config.AppConfig
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.invisible
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.KLog
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.ItemMineBean
import com.xs.wfm.bean.QueryHomeCountRequest
import com.xs.wfm.bean.UpdateZhanyeRateRequest
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.userinfo.IntroduceActivity
import com.xs.wfm.ui.main.userinfo.SalesmanUserInfoActivity
import com.xs.wfm.ui.main.userinfo.UserInfoActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.ui.setting.SettingNewActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.util.ScreenUtil
import com.xs.wfm.util.clipBoard
import com.xs.wfm.util.isSalesmanChecked
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.setWidthOrHeight
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R

import kotlinx.android.synthetic.main.layout_fargment_mine_v2.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class MineFragmentV2 : BaseFragment() {
    /**
     * Last agent info from queryAgentBasicInfo; read when the verification prompt passes
     * checkStatus to AuthActivityV2, and null until the first response.
     */
    private var data: AgentBasicInfoData? = null
    val kaipiao = ItemMineBean(R.drawable.ic_mine_right_gray, "开票管理", "")
    /**
     * Rows shown to non-salesman users. The field is reassigned to topMineBeansV2 when the
     * salesman check passes, and the divider logic in adapterTop reads its size.
     */
    private var topMineBeans: ArrayList<ItemMineBean> = arrayListOf(
        ItemMineBean(R.drawable.ic_mine_right_gray, "用户反馈", ""),
        ItemMineBean(R.drawable.ic_mine_right_gray, "关于新闪收银助手", ""),
    )

    /**
     * Row list for salesman users; it starts empty and nothing shown here adds to it.
     */
    private var topMineBeansV2: ArrayList<ItemMineBean> = arrayListOf()

    /**
     * lateinit: initView must assign it with an attached activity before onResume calls getData,
     * or the first access throws.
     */
    private lateinit var viewModel: MineViewModelV2
    private var mModel: MessageModel? = null
    private lateinit var homeModel: HomeViewModelV2
    /**
     * Menu rows are not tied to targets by id; the click handler matches the label text, so
     * renaming a row label also needs the matching branch changed.
     */
    private val adapterTop = object : BaseAdapter<ItemMineBean>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_mine_v2
        }

        // With two rows, the row at position 1 (size minus one) hides its divider, and the red dot
        // is hidden on every row.
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: ItemMineBean) {
            holder.getView<ImageView>(R.id.iv_mine_item)?.setImageResource(t.image)
            holder.getView<TextView>(R.id.tv_mine_item)?.text = t.name
            // 最后一行隐藏底部的线
            holder.getView<View>(com.xs.template.R.id.view_line)?.visibility = if (position == topMineBeans.size-1) View.GONE else View.VISIBLE
            // 隐藏红点
            holder.getView<View>(R.id.v_point)?.visibility = View.GONE
            holder.getView<LinearLayout>(R.id.ll_mine_item)?.click {
                // Labels with no branch, or a branch for a label not in the current list, do
                // nothing on click.
                when (t.name) {
                    "关联新闪账号" -> {
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.BIND_ACCOUNT)
                        )
                    }
                    "联系客服" -> {
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.CUSTOMER),
                            "isAndroidWorkaround" to true,
                            "show_title_bar" to true,
                            "SHOW_TITLE_CONTENT" to "我的客服"
                        )
                    }
                    "申请信息" -> {
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.APPLY_INFO)
                        )
                    }
                    "用户反馈" -> {
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.FEEDBACK)
                        )
                    }
                    "账单明细" -> {
                        activity?.startActivity<BillActivity>()
                    }
                    "政策收益明细" -> {
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.POLICY_INCOME_DETAILS),
                            "show_title_bar" to false
                        )
                    }
                    "业务员管理" -> {
                        activity?.startActivity<SalesmanActivity>()
                    }
                    "服务商政策" -> {
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.SERVICE_PROVIDER_POLICY),
                            "show_title_bar" to false
                        )
                    }
                    "开票管理" -> {
                        KLog.d("detailUrl", "ulr: ${H5UrlRouter.url(UrlEnum.INVOICE_RECORD)}")
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD)
                        )
                    }
                    "我的积分" -> {
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.MINE_POINTS),
                            "show_title_bar" to false
                        )
                    }
                    "关于新闪收银助手" -> {
                        requireActivity().startActivity<IntroduceActivity>()
                    }
                }
            }
        }
    }
    // 展业费率弹窗
    private var zhanyeRemark: String?= null    // 文案
    /**
     * Backing list shared by getZhanyeRate, which refills it, and the dialog adapter, which
     * displays it.
     */
    private var zhanyeRateList = ArrayList<String>()
    /**
     * Selection inside the open dialog; -1 means nothing picked yet.
     */
    private var indexRate = -1 // 当前选中的index
    /**
     * Index of the confirmed rate. It is set from the server rate in getZhanyeRate and after a
     * successful update, and is copied into indexRate each time the dialog opens.
     */
    private var indexRateTem = -1 // 当前默认的 index
    private val adapterRate = object : BaseAdapter<String>(){
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_dialog_default_zhanye_rate
        }

        // Only the row whose position equals indexRate gets the selected icon. A click stores the
        // position and redraws all rows, so at most one row looks selected.
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: String) {
            val image = if (indexRate == position) R.drawable.icon_selected else R.drawable.icon_unselected
            holder.getView<ImageView>(com.xs.template.R.id.iv_selected)?.setImageResource(image)
            holder.itemView.click {
                indexRate = position
                notifyDataSetChanged()
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.layout_fargment_mine_v2

    override fun initView(view: View) {
        activity?.let {
            // AndroidViewModelFactory.create builds a new instance on every call instead of taking
            // one from a ViewModelStore, so these models live only as long as this fragment's
            // references.
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(MineViewModelV2::class.java)
            mModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(MessageModel::class.java)
            homeModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(HomeViewModelV2::class.java)
        }

        // Runs before the role-based data load, so the list shows rows chosen by isSalesmanChecked
        // until getData replaces them.
        initRecyclerView()

        //设置
        tv_setting.click {
            activity?.startActivity<SettingNewActivity>()
        }

        // 客服
        tv_customer_service.click{
            requireActivity().startActivity<WfmWebviewActivity>(
                    "url" to H5UrlRouter.url(UrlEnum.CUSTOMER),
                    "isAndroidWorkaround" to true,
                    "show_title_bar" to true,
                    "SHOW_TITLE_CONTENT" to "我的客服"
            )
        }
        ll_wallet.click {
            activity?.startActivity<BillActivity>()
        }
        tvCopy.click {
            // Copies whatever tv_user_id shows, which getData fills with orgNo; before data
            // arrives it copies the layout's default text.
            activity?.let { it.clipBoard(tv_user_id.text.trim().toString()) }
            showToast("复制成功")
        }

        rl_mine_user.click {
            // Role decides which profile screen opens; both intents are built with the application
            // context.
            if (isSalesmanRole()){
                startActivity(Intent(UenApp.application, SalesmanUserInfoActivity::class.java))
            } else {
                startActivity(Intent(UenApp.application, UserInfoActivity::class.java))
            }
        }

        // 展业费率
        ll_item_rate?.click {
            activity?.startActivity<WfmWebviewActivity>(
                    "url" to H5UrlRouter.url(UrlEnum.EXHIBITION_RATE)
            )
        }
        // 卡包管理
        mine_function_card.click {
            // Any checkStatus other than "00", including null before getData has stored one, shows
            // the verification prompt instead of the card list.
            if (XsConstant.AppConfig.checkStatus == "00") {
                activity?.startActivity<BankCardListActivity>()
            } else {
                activity?.alert("请进行实名认证") {
                    positiveButton("去认证") {
                        activity?.startActivity<AuthActivityV2>(
                                "auth_status" to data?.checkStatus
                        )
                    }
                    negativeButton("取消") {}
                }?.show()
            }
        }

        // 订单管理
        mine_function_order.click {
            // Token and appId are URL-encoded so reserved characters in them cannot split or
            // corrupt the query string.
            val token = Uri.encode(AppConfig.accessToken)
            val appId = Uri.encode(XsConstant.AppConfig.appId)
            // The query string starts with "?", so this assumes the MINE_ORDER_LIST URL has no
            // query of its own.
            val url = H5UrlRouter.url(UrlEnum.MINE_ORDER_LIST) + "?authorization=$token&appId=$appId&platfrom=hkyzs"
            activity?.startActivity<WfmWebviewActivity>("url" to url)
        }

        // 地址管理
        mine_function_address.click {
            val token = Uri.encode(AppConfig.accessToken)
            val appId = Uri.encode(XsConstant.AppConfig.appId)
            // Here the parameters are appended with "&", so this relies on the ADDRESS_LIST URL
            // already carrying a query.
            val url = H5UrlRouter.url(UrlEnum.ADDRESS_LIST) + "&authorization=$token&appId=$appId&platfrom=hkyzs"
            activity?.startActivity<WfmWebviewActivity>("url" to url)
        }

        // 终端授权
        mine_function_authorization.click {
            requireActivity().startActivity<WfmWebviewActivity>(
                    "url" to H5UrlRouter.url(UrlEnum.USER_CERAUTHATION)
            )
        }

        // 经营费率
        mine_function_rate.click {
            activity?.startActivity<WfmWebviewActivity>(
                    "url" to H5UrlRouter.url(UrlEnum.EXHIBITION_RATE)
            )
        }

        // 开票管理
        mine_function_invoice.click {
            KLog.d("detailUrl", "ulr: ${H5UrlRouter.url(UrlEnum.INVOICE_RECORD)}")

            activity?.startActivity<WfmWebviewActivity>(
                    "url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD)
            )
        }
        // Salesmen never load rate options, so the dialog list stays empty for them.
        if (!isSalesmanRole()){
            getZhanyeRate()
        }
    }

    /**
     * Refreshes on every resume, so returning from any launched screen reloads balances and
     * profile.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Also refreshes when the tab becomes visible inside a pager. The view check skips the call
     * made before onCreateView, when the synthetic views do not exist yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            getData()
        }
    }

    /**
     * Starts three independent requests. Each callback fills only its own views, and null-checked
     * view access lets a late response arrive after the view is gone without touching it.
     */
    private fun getData() {
        //查询经办人信息
        viewModel.queryAgentBasicInfo({ data ->
            // 如果是业务员身份，显示业务员页面
            salesmanShow()
            // Stored in shared config so other screens can read these agent fields without another
            // request.
            XsConstant.AppConfig.busPhone = data?.busPhone
            this.data = data

            tv_user_name?.text = data?.orgName
            tv_user_id?.text = data?.orgNo

                // 业务员界面显示用户编号
                tv_user_id_salesman?.text = data?.orgNo

            // orgType "01" or "02" shows a badge and resets the menu rows. Any other value,
            // including null, only hides the badge and leaves the rows as they were.
            when (data?.orgType) {
                ORG_TYPE_PERSON -> {
                    iv_org_type?.show()
                    iv_org_type?.setImageResource(R.drawable.ic_mine_sign_person)
                    // Salesmen get topMineBeansV2. Because the field itself is overwritten, the
                    // row count used for divider hiding follows the new list.
                    topMineBeans = if (isSalesmanRole()) topMineBeansV2 else topMineBeans
                    adapterTop.setData(topMineBeans)
                }
                ORG_TYPE_COMPANY -> {
                    iv_org_type?.show()
                    iv_org_type?.setImageResource(R.drawable.ic_mine_sign_company)
                    topMineBeans = if (isSalesmanRole()) topMineBeansV2 else topMineBeans
                    adapterTop.setData(topMineBeans)
                }
                else -> {
                    iv_org_type?.hide()
                }
            }
            XsConstant.AppConfig.userName = data?.userName
            XsConstant.AppConfig.orgName = data?.orgName
            XsConstant.AppConfig.orgType = data?.orgType
            XsConstant.AppConfig.checkStatus = data?.checkStatus
            KLog.d("queryAgentBasicInfo ${data?.checkStatus}")

        }, {
            // On failure the menu is still reset by role, so the list matches the role even
            // without agent data.
            topMineBeans = if (isSalesmanRole()) topMineBeansV2 else topMineBeans
            adapterTop.setData(topMineBeans)
        })

        //获取账户余额
        viewModel.getOrgAccountBalance({ data ->
            tv_remind_money?.text = AmountUtil.formatAmountWithComma(data?.balance?.replace(",", ""))
            tv_withdrawn_balance?.text = AmountUtil.formatAmountWithComma(data?.withdrawAmountTotal?.replace(",", ""))
            tv_frozen_amount?.text = AmountUtil.formatAmountWithComma(data?.frozenAmount?.replace(",", ""))
            // invoiceFlag "1" sets billNotify true; any other value or a null response sets it
            // false.
            XsConstant.AppConfig.billNotify = data?.invoiceFlag == "1"

            // Rebinds every top row once balance data has arrived.
            adapterTop.notifyDataSetChanged()
        }, {})

        // The count views fall back to "0" when the response or its fields are null.
        homeModel.queryHomeCount(QueryHomeCountRequest("1"), { bean ->
            tvOrgTotal?.text = bean?.orgTotal ?: "0"
            tvShopTotal?.text = bean?.shopTotal ?: "0"
        })
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        rv_mine.layoutManager = linearLayoutManager
        rv_mine.adapter = adapterTop
        // Uses isSalesmanChecked here, while getData later decides with isSalesmanRole; the two
        // may pick different lists at first.
        topMineBeans = if (isSalesmanChecked()) topMineBeansV2 else topMineBeans
        adapterTop.setData(topMineBeans)
    }
    // 展业费率弹窗
    fun defaultZhanyeRate() {
        // Each opening starts from the confirmed index, so a pick that was never confirmed is
        // dropped.
        indexRate = indexRateTem
        BottomDialog(requireActivity(), R.layout.dialog_default_zhanye_rate).handle { dialog, v ->
            val lv = v.findViewById<View>(R.id.rv_zhanye_rate) as RecyclerView
            lv.layoutManager = LinearLayoutManager(requireActivity())
            lv.adapter = adapterRate
            adapterRate.setData(zhanyeRateList)

            // Three or more options cap the list at 160dp so it scrolls; with fewer, the layout's
            // own height is kept.
            if (zhanyeRateList.isNotEmpty() && zhanyeRateList.size >= 3) {
                setWidthOrHeight(lv, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(160f))
            }
            val tv = v.findViewById<View>(R.id.tv_wenan) as TextView
            tv.text = zhanyeRemark

            (v.findViewById<View>(R.id.btn_cancel) as Button).click {
                dialog.dismiss()
            }
            (v.findViewById<View>(R.id.btn_determine) as Button).click {
                // Blocks submission when no server rate matched and the user made no pick.
                if (indexRate == -1) {
                    showToast("请选择费率")
                    return@click
                }
                // Sends the rate text at the picked index, for example "0.60" for index 1 of
                // ["0.38", "0.60"].
                viewModel.updateAgentRate(UpdateZhanyeRateRequest(zhanyeRateList[indexRate])) {
                    dialog.dismiss()
                    // Updated only in the callback, so a failed update leaves the previous
                    // confirmed index in place.
                    indexRateTem = indexRate
                }
            }
        }.show()
    }

    /**
     * Informational dialog: both buttons only dismiss it.
     */
    private fun tipsDialog() {
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.hint_mine_money_tips).handle { d, v ->
            (v.findViewById<View>(R.id.tvCancel) as TextView).click { d.dismiss() }
            (v.findViewById<View>(R.id.tvCommit) as TextView).click { d.dismiss() }
        }.show()
    }

    /**
     * orgType codes compared in getData.
     */
    companion object {
        /*** 个人*/
        const val ORG_TYPE_PERSON = "01"
        /*** 企业*/
        const val ORG_TYPE_COMPANY = "02"
    }

    /**
     * Loads rate options and remark text into fields read later by defaultZhanyeRate; it does not
     * open the dialog.
     */
    fun getZhanyeRate() {
        // Hides the rate row before the request and nothing shown here makes it visible again.
        ll_item_rate?.hide()
        viewModel.queryAgentRate({ data->
            zhanyeRemark = data?.remark   // 描述

            // Clearing first means repeated calls replace the options instead of appending
            // duplicates.
            zhanyeRateList.clear()
            val rateList = data?.rateList ?: arrayListOf()
            zhanyeRateList.addAll(rateList)

            // 默认选中与当前费率相同的第一项
            indexRateTem = data?.rateList?.indexOfFirst { s ->
                s.toDouble() == data?.rate?.toDouble()
            } ?: -1
            // Options are matched to the current rate numerically, so "0.6" matches "0.60" and
            // yields index 1 for ["0.38", "0.60"]. A null rate, a null list or no match gives -1.
            KLog.d("BaseFragment", "indexRateTem = $indexRateTem")
        })
    }

    /**
     * 业务员页面显示 逻辑
     */
    private fun salesmanShow() {
        // Only switches views for salesmen. Other roles get no changes here, so the views keep
        // their layout defaults, and the wallet stays disabled for the life of this view once set.
        if (isSalesmanRole()) {
            // 未开通业务员
            ll_no_salesman?.show()
            // 业务员信息
            ll_salesman_fill?.show()

            // 我的账户
            ll_wallet?.isEnabled = false
            ll_no_module?.invisible()
            iv_wallet_arrow?.invisible()
            ll_yes_withdrawn?.invisible()
            // 经营服务和设为默认费率
            ll_function?.hide()
            ll_menu?.hide()
        }
    }

}
