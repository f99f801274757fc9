/*
 * Runs the home screen: initView creates the view models, sets up the two-page pager, the menu
 * grid, the poster strip and the ad banner, then fires remote requests whose callbacks fill those
 * views. Every view-touching callback first checks view, so a reply that arrives after the view is
 * destroyed does nothing. The menu list is filtered by role, and for non-salesman users it is
 * capped at ten cells with a local "更多" entry. Posters are also cached as JSON in SpHelper.
 * onResume refreshes the unread count and notice bar on every return, and an EventBus "userinfo"
 * string re-queries agent info.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.kproduce.roundcorners.RoundTextView
import com.kproduce.roundcorners.RoundView
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.wenld.wenldbanner.DefaultPageIndicator
import com.wenld.wenldbanner.WenldBanner
import com.xs.template.base.BaseAdapter
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.isNotBlank
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.App
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.CommonRequest
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.ShareMaterial
import com.xs.wfm.bean.ShareMaterialBean
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.advertising.AdvertisingModel
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.util.ScreenUtil
import com.xs.wfm.util.isOrgLvl1
import com.xs.wfm.util.isSalesmanChecked
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.util.ext.changeForegroundColor
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also acts as the EasyPermissions result callback and the Tencent location listener; both only
 * react to results delivered to it.
 */
class HomeFragmentV2 : BaseFragment(), EasyPermissions.PermissionCallbacks, TencentLocationListener {
    /**
     * Set in initView only when activity is non-null; AndroidViewModelFactory.create builds a new
     * instance on each call rather than fetching one from a ViewModelStore, so these models are
     * not shared with other screens.
     */
    private lateinit var viewModel: HomeViewModelV2
    private lateinit var mModel: MessageModel
    private lateinit var advertisingModel: AdvertisingModel

    /**
     * Last reply from getUpgrateAc; it stays null until that runs or when the reply itself is
     * null.
     */
    var starActivityData: TbAgentStarActivity? = null

    /**
     * Backing list for the menu grid; it is cleared and rebuilt on each successful fetchMenuList,
     * and the adapter receives either this list or a copy of its first ten items.
     */
    private var menuList: MutableList<HomeMenuData> = mutableListOf()
    /**
     * Click routing is order-sensitive: the three names checked first always open native screens
     * whatever their menuStatus, other items open their web link only when menuStatus is "1", and
     * everything else shows the in-development toast.
     */
    private val adapterTop = object : BaseAdapter<HomeMenuData>() {
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, menuData: HomeMenuData) {
            val ivHot = holder.getView<ImageView>(R.id.iv_hot)
            // Holders are recycled, so the hot badge is hidden first; otherwise a cell reused from
            // a hot item would keep showing it.
            ivHot?.hide()

            val iv = holder.getView<ImageView>(R.id.iv_mine_item)
            iv?.showImage(menuData.menuIcon, R.drawable.ic_default_pic)
            // The remote icon is loaded first with a placeholder, then the local "更多" entry
            // overrides it with its drawable resource, since that entry has no remote icon.
            if (menuData.menuName == "更多") {
                menuData.menuLocalIcon?.let { iv?.setImageResource(it) }
            }

            if (menuData.menuName == "活动中心"||menuData.menuName=="团队活动") {
                ivHot?.show()
            }
            holder.getView<TextView>(R.id.tv_mine_item)?.text = menuData.menuName

            holder.getView<LinearLayout>(R.id.ll_mine_item)?.click {
                when {
                    menuData.menuName=="更多"->{
                        activity?.startActivity<MenuMoreActivity>()
                    }
                    menuData.menuName=="我的钱包"->{
                        activity?.startActivity<BillActivity>()
                    }
                    menuData.menuName=="业务员管理"->{
                        activity?.startActivity<SalesmanActivity>()
                    }
                    // Opens the menu link in the web screen with the native title bar hidden and
                    // the menu name passed as the title text.
                    menuData.menuStatus == "1" -> {
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to menuData.menuLink,
                            "show_title_bar" to false,
                            "SHOW_TITLE_CONTENT" to menuData.menuName
                        )
                    }
                    else -> {
                        this@HomeFragmentV2.getString(com.xs.template.R.string.function_is_develop).showToast(CustomToast.INFO)
                    }
                }
            }
        }

        override fun getLayoutId(viewType: Int) = R.layout.item_home_top
    }

    /**
     * Turned false when setUserVisibleHint reports the fragment visible, or when a promotion
     * dialog's action button is tapped; the close icons leave it unchanged.
     */
    var isFirstInvisible = true //默认适配器第一次显示

    override fun getLayoutId(): Int = R.layout.layout_fragment_home_v2

    /**
     * The models must be created first because every request below goes through them, and the
     * adapters and banner pages are attached before the requests so their callbacks have targets
     * to fill.
     */
    override fun initView(view: View) {
        activity?.let {
            viewModel =
                ViewModelProvider.AndroidViewModelFactory(it.application).create(HomeViewModelV2::class.java)
            mModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(MessageModel::class.java)
            advertisingModel =
                ViewModelProvider.AndroidViewModelFactory(it.application).create(AdvertisingModel::class.java)
        }

        initViewPager()
        initMenuRecyclerView()
        initPoster()
        initBanner()

        jPush()
        queryAgentBasicInfo()
        fetchMenuList()
        getNewestMessage()
        chapingDialog()
        getBannerAd()
        viewModel.getH5ResourceNew()

        // The message icon area opens the message center; the unread badge on it is refreshed in
        // onResume.
        requireView().findViewById<FrameLayout>(R.id.fl_message_count)
            .click {
                activity?.startActivity<MessageCenterActivity>()
            }

        getPoster()
    }

    /**
     * Fills the notice bar from the newest notice: the red dot shows unless readType is "1", and a
     * null reply hides the whole bar. It runs on every onResume, so the dot clears after the user
     * reads the notice elsewhere.
     */
    private fun notification() {
        mModel.selectNotice { bean ->
            // A reply that comes after the screen is gone has no views left to fill.
            view ?: return@selectNotice
            if (bean != null) {
                requireView().findViewById<TextView>(R.id.noticeContent)?.text =
                    bean.noticeName
                requireView().findViewById<LinearLayout>(R.id.noticeLayout)?.show()
                requireView().findViewById<LinearLayout>(R.id.noticeLayout)?.click {
                    activity?.startActivity<MessageDetailsActivity>(
                        "noticeId" to bean.id,
                        "noticeType" to bean.type
                    )
                }
                if (bean.readType == "1") {
                    requireView().findViewById<RoundView>(R.id.v_red_dot)?.hide()
                } else {
                    requireView().findViewById<RoundView>(R.id.v_red_dot)?.show()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.noticeLayout)?.hide()

            }
        }
    }

    private fun initViewPager() {
        // With only two pages, an offscreen limit of 2 keeps both page fragments alive while
        // swiping.
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.pageMargin = ScreenUtil.dp2px(8f)
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.adapter =
            PagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.setCurrentItem(0, false)
    }

    /**
     * Pages live in childFragmentManager, so they belong to this fragment; each position, 0 or 1,
     * is passed to HomeDataFragment.getInstance.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return HomeDataFragment.getInstance(position)
        }

        override fun getCount() = 2
    }

    /*
    查询 海报 列表
     */
    private fun getPoster() {
        // Asks for page 1 with 10 rows and an empty ShareMaterial filter. The cache key is removed
        // first, so an empty reply leaves no stale list, and a Gson failure is swallowed, leaving
        // the key absent. setData runs in both branches, even with null rows.
        viewModel.queryShareMaterial(CommonRequest(ShareMaterial(""), Page(1, 10)), {
            view ?: return@queryShareMaterial
            SpHelper.remove("meirifenxiang_list")
            if (it?.rows.isNullOrEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rl_meirifenxiang)?.hide()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_meirifenxiang)?.show()

                try {
                    KLog.d("HomeFragmentV2" , "poster-22" )
                    val list = Gson().toJson(it?.rows)
                    SpHelper.saveValue("meirifenxiang_list", list)
                } catch (e: Exception) {
                }
            }
            adapterPoster.setData(it?.rows)
        })
    }

    /**
     * A property initialized at construction, so it already exists when initPoster attaches it
     * during initView even though it is declared below getPoster.
     */
    private val adapterPoster = object : BaseAdapter<ShareMaterialBean>() {

        override fun getLayoutId(viewType: Int) = R.layout.item_home_poster

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: ShareMaterialBean) {
            holder.getView<ImageView>(R.id.iv_poster)?.showImage(t.materialPicUrl)
            holder.itemView.click {
                // Builds the detail link by appending a query; for id 5 and materialNo M1 the
                // result is base + "?id=5&materialNo=M1&from=0". Starting with "?" assumes the
                // base route has no query yet.
                var url = H5UrlRouter.url(UrlEnum.DAILY_SHARE_DETAILS)
                val urlParame = "?id=${t.id}"
                val materialNo = "&materialNo=${t.materialNo}"
                url = url + urlParame + materialNo
                url += "&from="
                url += "0"

                activity?.startActivity<WfmWebviewActivity>(
                    "url" to url
                )
            }
        }
    }

    private fun initPoster() {
        // Horizontal strip; nested scrolling is turned off so this list does not take part in the
        // outer container's nested scrolling.
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_poster)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_poster)?.isNestedScrollingEnabled = false

        requireView().findViewById<RecyclerView>(R.id.rv_poster)?.adapter = adapterPoster
        // Tapping the section header opens the full daily-share page instead of a single poster.
        requireView().findViewById<RelativeLayout>(R.id.rl_meirifenxiang)?.click {
            activity?.startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.DAILY_SHARE)
            )
        }
    }

    private fun initBanner() {
        // Indicator uses the application context and two drawables for the normal and focused
        // dots.
        val pageIndicator = DefaultPageIndicator<Any>(App.getInstance())
        pageIndicator.setPageIndicator(
            intArrayOf(
                R.drawable.ic_page_indicator,
                R.drawable.ic_page_indicator_focused
            )
        )
        val banner = requireView().findViewById<WenldBanner>(R.id.commonBanner)
        // The banner starts with an empty list so holder, indicator and alignment are configured
        // before getBannerAd supplies real data.
        banner?.setPages(Common.holder, ArrayList<AdvertisingBean>())
        banner?.setPageIndicatorListener(pageIndicator)
            ?.setIndicatorView(pageIndicator)
            ?.setInvaildViewVisible(true)
            ?.setPageIndicatorAlign(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL)//指示器布局方式
    }

    // 获取活动
    private fun getUpgrateAc() {
        // Acts only when showStatus is "1": rankStatus "1" with validLvl "1" gives the level-one
        // reward dialog, rankStatus "1" with another level gives the success dialog, "2" gives the
        // failure dialog, and any other value shows nothing.
        viewModel.getUpgradeAcInfo {
            starActivityData = it

            if (it?.showStatus == "1") {
                when(it.agentStarChangeLog?.rankStatus) {
                    "1" -> if (it.agentStarChangeLog?.validLvl == "1") showLevelOneDialog(it) else showPromoteSuccessDialog(it)
                    "2" -> showPromoteFailDialog()
                }
            }
        }
    }

    /**
     * 晋升成功
     */
    private fun showPromoteSuccessDialog(it: TbAgentStarActivity?) {
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dia_service_promote_success, false, false)
            .handle { d, v ->
                val lvl = "LV${it?.agentStarChangeLog?.validLvl ?: ""}"
                val topText = "恭喜您成功晋级${lvl}级"
                v.findViewById<TextView>(R.id.tvDialogTextTitle).changeForegroundColor(topText, lvl, R.color.cEF4614)
                v.findViewById<TextView>(R.id.tvPromoteDetail).click { d.dismiss(); isFirstInvisible = false }
                v.findViewById<TextView>(R.id.tvDialogPromoteSuccessInfo).click {
                    activity?.startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD))
                    d.dismiss()
                    isFirstInvisible = false
                }
                v.findViewById<ImageView>(com.xs.template.R.id.ivClose).click { d.dismiss() }
            }.show()
    }

    /**
     * 晋升失败
     */
    private fun showPromoteFailDialog() {
        // Unlike the success dialogs, this one shows no activity data, so it takes no argument.
        KLog.d(TAG, "showPromoteFailDialog() called")
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dia_service_promote_fail, false, false)
            .handle { d, v ->
                v.findViewById<TextView>(R.id.tvFailDetail).click { d.dismiss(); isFirstInvisible = false }
                v.findViewById<ImageView>(com.xs.template.R.id.ivClose).click { d.dismiss() }
            }.show()
    }

    /**
     * 1级晋升
     */
    private fun showLevelOneDialog(it: TbAgentStarActivity?) {
        val actualAmountStr = it?.agentStarChangeLog?.awardAmount
        // The award amount is formatted by AmountUtil and shown with a "¥" prefix below.
        val totalAmount = AmountUtil.formatAmountWithComma(actualAmountStr)
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dia_service_promote_lv1, false, false)
            .handle { d, v ->
                val appId = Uri.encode(XsConstant.AppConfig.appId)
                // Appends with "&", so the promote route is expected to carry a query already;
                // appId is URL-encoded, and a null acNo is inserted as the text "null".
                val promoteUrl = "${H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY)}&acNo=${it?.acNo}&appId=${appId}"
                v.findViewById<TextView>(R.id.tvPromoteAmount).text = "¥$totalAmount"
                v.findViewById<ImageView>(R.id.ivGetRewards).click {
                    activity?.startActivity<WfmWebviewActivity>("url" to promoteUrl)
                    d.dismiss()
                    isFirstInvisible = false
                }
                v.findViewById<ImageView>(com.xs.template.R.id.ivClose).click { d.dismiss() }
            }.show()
    }

    private fun getNewestMessage() {
        // Type "2" notices are merged into one bill dialog, and each type "1" notice builds an
        // alert dialog that replaces the previous one, so only the last is kept. The alert is
        // shown first and the bill dialog follows when it is dismissed.
        mModel.selectNewNotice { emList ->
            view ?: return@selectNewNotice
            emList?.let {
                var noticeTitle: String = ""
                var alertDialog: Dialog? = null
                var billNotifyDialog: Dialog? = null
                var count = 0
                var builder: StringBuilder = StringBuilder("")

                for (em in emList) {
                    // Caps the merged text at three notices: with five type "2" notices, the first
                    // three contents are joined with newlines and the last two fall to the
                    // else-if, which does not match, so they are skipped. The title comes from the
                    // last notice merged.
                    if (em.type == "2" && count < 3) {
                        // Sets the shared bill-notify flag whenever at least one type "2" notice
                        // is merged.
                        XsConstant.AppConfig.billNotify = true
                        noticeTitle = em.noticeName ?: ""
                        builder.append(em.noticeContent)
                        builder.append("\n")
                        count++
                    } else if (em.type == "1") {
                        alertDialog =
                            CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dialog_message_prompt)
                                .handle { d, v ->
                                    v.findViewById<TextView>(R.id.tv_msg_title).text = em.noticeName
                                    v.findViewById<TextView>(R.id.tv_msg_content).text = em.noticeContent
                                    v.findViewById<TextView>(R.id.tv_check_details).click {
                                        activity?.startActivity<MessageDetailsActivity>("noticeId" to em.id, "noticeType" to em.type)
                                        d.dismiss()
                                    }
                                    v.findViewById<ImageView>(R.id.iv_msg_close).click { d.dismiss() }
                                }
                    }
                }

                // The bill dialog is built only when some content was merged; otherwise
                // billNotifyDialog stays null and the show calls below do nothing.
                if (builder.toString().isNotBlank()) {
                    billNotifyDialog =
                        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dialog_bill_notify)
                            .handle { d, v ->
                                v.findViewById<TextView>(R.id.tvDialogBillTitle).text = noticeTitle
                                v.findViewById<TextView>(R.id.tvDialogBillContent).text = builder
                                v.findViewById<Button>(R.id.btnDialogBillConfirm).click {
                                    activity?.startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD))
                                    d.dismiss()
                                }
                                v.findViewById<TextView>(R.id.tvDialogBillCancel).click { d.dismiss() }
                            }
                }

                if (alertDialog != null) {
                    alertDialog.show()
                    // Chains the dialogs so the bill dialog opens only after the alert closes,
                    // never on top of it.
                    alertDialog.setOnDismissListener {
                        // 发票弹窗监听
                        billNotifyDialog?.show()
                    }
                } else {
                    billNotifyDialog?.show()
                }
            }
        }
    }

    private fun initMenuRecyclerView() {
        // Five columns, so the ten-cell cap in fetchMenuList fills exactly two rows.
        val gridLayoutManager = GridLayoutManager(requireActivity(), 5)
        requireView().findViewById<RecyclerView>(R.id.rv_home).layoutManager = gridLayoutManager

        requireView().findViewById<RecyclerView>(R.id.rv_home).adapter = adapterTop
    }

    /**
     * Runs on every return to the screen, so the badge and notice bar reflect notices read in the
     * message screens.
     */
    override fun onResume() {
        super.onResume()
        KLog.d(TAG, "onResume -----------")
        getMessageCount()
        notification()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d(TAG, "isVisibleToUser = $isVisibleToUser")
        // Only the visible case is acted on; becoming hidden leaves the flag as it is.
        if (isVisibleToUser) {
            isFirstInvisible = false
        }
    }

    private fun getMessageCount() {
        // Badge logic: null or 0 hides it, 1 to 99 shows the number, and 150 shows "99+".
        mModel.selectUnreadNoticeNub {
            view ?: return@selectUnreadNoticeNub
            if (it != null && it > 0) {
                requireView().findViewById<RoundTextView>(R.id.tv_message_count)?.show()
                if (it > 99) {
                    requireView().findViewById<RoundTextView>(R.id.tv_message_count)?.text = "99+"
                } else {
                    requireView().findViewById<RoundTextView>(R.id.tv_message_count)?.text = it.toString()
                }
            } else {
                requireView().findViewById<RoundTextView>(R.id.tv_message_count)?.hide()
            }
        }
    }

    private fun queryAgentBasicInfo() {
        // Both callbacks are empty, so the fragment only triggers the request; the "userinfo"
        // event handler calls this again.
        viewModel.queryAgentBasicInfo({}, {})
    }

    /**
     * Rebuilds menuList from the reply. Salesman roles keep only the seven listed names, with no
     * "更多" cell and no cap. Other roles keep everything except "我的活动", which stays only when
     * isOrgLvl1 holds. A null reply leaves the list cleared but does not update the adapter.
     */
    private fun fetchMenuList() {
        viewModel.menuList(
            onSuccess = {
                menuList.clear()
                it?.let {
                    if (isSalesmanRole()) {
                        it.filter {
                            // UAT 环境下菜单链接替换为 uat 域名
                            if (EnvironmentManager.currentEnvironment == 1) {
                                if (it.menuLink?.contains("https://wfm") == true) {
                                    val url = it.menuLink!!.split("://")
                                    it.menuLink = url[0] + "://uat-" + url[1]
                                }
                            }
                            it.menuName == "我的服务商"
                                    || it.menuName == "发展服务商"
                                    || it.menuName == "发展商户"
                                    || it.menuName == "我的商户"
                                    || it.menuName == "收款机具"
                                    || it.menuName == "每日一推"
                                    || it.menuName == "终端管理"
                        }.forEach { homeMenuData ->
                            menuList.add(homeMenuData)
                        }
                        adapterTop.setData(menuList)
                    } else {
                        it.filter {
                            // UAT 环境下菜单链接替换为 uat 域名
                            if (EnvironmentManager.currentEnvironment == 1) {
                                if (it.menuLink?.contains("https://wfm") == true) {
                                    val url = it.menuLink!!.split("://")
                                    it.menuLink = url[0] + "://uat-" + url[1]
                                }
                            }
                            when (it.menuName) {
                                "我的活动" -> {
                                    isOrgLvl1()
                                }

                                else -> true
                            }
                        }.forEach { homeMenuData ->
                            menuList.add(homeMenuData)
                        }


                        val more = HomeMenuData(
                            menuName = "更多",
                            menuLocalIcon = R.drawable.ic_more
                        )
                        Log.d("HomeFragmentV2", "fetchMenuList() called:${menuList.size}")
                        // With 14 items the list grows to 15 when "更多" is inserted at index 9, and
                        // take(10) shows nine real items plus "更多". With exactly 10 items, all ten
                        // show and there is no "更多" cell.
                        if (menuList.size > 10) {
                            menuList.add(9, more)
                            adapterTop.setData(menuList.take(10))
                        } else {
                            adapterTop.setData(menuList)
                        }
                    }
                }
            }, onError = {}
        )
    }

    // 获取广告Banner
    private fun getBannerAd() {
        // Requests banner ads of activity type "2" and type code "03". An empty reply hides the
        // banner, and so does the salesman-checked mode even when ads exist.
        advertisingModel.queryAdvertisementInfo(
            AdvertisingRequest(
                advertisementActivityType = "2",
                advertisementTypeCode = "03"
            ), onSuccess = {
                view ?: return@queryAdvertisementInfo
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<WenldBanner>(R.id.commonBanner)?.hide()
                } else {
                    // 业务员模式下广告隐藏
                    if (isSalesmanChecked()) {
                        requireView().findViewById<WenldBanner>(R.id.commonBanner)?.hide()
                    } else {
                        requireView().findViewById<WenldBanner>(R.id.commonBanner)?.show()
                        val banner = requireView().findViewById<WenldBanner>(R.id.commonBanner)
                        // A single ad switches off the invalid-view flag that initBanner turned
                        // on.
                        if (it?.size == 1 && banner != null) {
                            banner.setInvaildViewVisible(false)
                        }
                        banner?.setData(it)
                    }
                }
            }
        )
    }

    // 获取插屏广告
    private fun chapingDialog() {
        // Interstitial ad query with type code "02"; only the first item is used, and nothing is
        // shown if the list is empty or its image URL is blank.
        advertisingModel.queryAdvertisementInfo(AdvertisingRequest("2", "02")) { list ->
            view ?: return@queryAdvertisementInfo
            KLog.d(TAG, "size = ${list?.size}")
            if (list.isNullOrEmpty()) return@queryAdvertisementInfo
            val data = list[0]
            if (data.advertisementImgUrl.isNullOrBlank()) return@queryAdvertisementInfo
            BottomDialog(requireActivity(), R.layout.dialog_home_chaping).handle { d, v ->
                v.findViewById<ImageView>(R.id.iv_close).click {
                    d.dismiss()
                }

                v.findViewById<ImageView>(R.id.iv_image).showImage(data.advertisementImgUrl)
                v.findViewById<ImageView>(R.id.iv_image).click {
                    // A blank jump target makes the image tap do nothing and leaves the dialog
                    // open; otherwise the dialog closes, a count event keyed by the ad id is
                    // recorded, and the web screen opens.
                    if (data.jumpInfo.isNullOrBlank()) return@click
                    d.dismiss()
                    JEventUtils.onCountEvent(
                        requireActivity(),
                        "event_home_insert_banner_${data.advertisementInfoId}"
                    )

                    activity?.startActivity<WfmWebviewActivity>(
                        "url" to data.jumpInfo,
                        "show_title_bar" to (data.primordialTopTabState == "0"),
                        "SHOW_TITLE_CONTENT" to (data.topTabStateName ?: "")
                    )
                }

            }.show()
        }
    }

    /**
     * Delivered on the main thread, so the request can start directly; only the "userinfo" string
     * is handled and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: String) {
        when (event) {
            "userinfo" -> {
                queryAgentBasicInfo()
            }
        }
    }

    /**********jpush**********/

    private fun jPush() {
        // Fire-and-forget binding request with an empty callback.
        viewModel.jPushRegistrationIdBind {}
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * If any permission was denied with "don't ask again", the user is sent to the app settings
     * screen using the RC_SETTINGS request code; otherwise a plain notice explains that some
     * features will not work.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        val rationale = getString(com.xs.template.R.string.rationale_location)
        // 如果权限被拒并且用户勾选了不再提醒，则引导用户去设置页打开
        if (EasyPermissions.somePermissionPermanentlyDenied(this@HomeFragmentV2, perms)) {
            AppSettingsDialog.Builder(this@HomeFragmentV2)
                .setRationale(rationale)
                .setTitle("温馨提示")
                .setNegativeButton("取消")
                .setPositiveButton("前往设置")
                .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS)
                .build()
                .show()
        } else {
            AlertDialog.Builder(requireActivity())
                .setTitle("温馨提示")
                .setMessage("拒绝相关权限将导致部分功能无法进行正常操作")
                .setPositiveButton("我知道了", null)
                .create()
                .show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        // Stores the location into the shared app config whatever the error code, so a failed fix
        // may store a null or stale location.
        XsConstant.AppConfig.mLocation.setLocationData(tencentLocation)
        KLog.e(TAG, "error = $tencentLocation  ,reason = $reason ")
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        KLog.e(TAG, "name = $name  ,status = $status ,desc = $desc")
    }

    private fun getH5Resource() {
    }

    companion object {
        /**
         * Log tag used by the KLog calls in this class.
         */
        const val TAG = "HomeFragmentV2"
    }
}
