/*
 * Maps UrlEnum constants to fixed H5 page addresses built from host names taken from
 * EnvironmentManager. Base URLs are assembled first, and each page address interpolates one base
 * into a path, all once when the object is first used. Callers get an address from url(UrlEnum),
 * or from the overload that appends a query built from a map.
 */
package com.xs.wfm.base

import java.util.HashMap

object H5UrlRouter {

    /**
     * Initializers run top to bottom, so each base must stay above the addresses that interpolate
     * it.
     */
    val TERMINAL_URL = "https://${EnvironmentManager.HOST_TERMINAL}"
    val PAY_URL = "https://${EnvironmentManager.HOST_PAY}"
    val scheme = "https"
    /**
     * These bases are var, but each address below copies the base text at initialization, so
     * assigning a new base later does not change addresses already built.
     */
    var H5_URL_ROUTER_BASE_URL_H5 = "${scheme}://${EnvironmentManager.HOST_MALL}"
    var NEW_H5_URL_ROUTER_BASE_URL_H5 = "${scheme}://${EnvironmentManager.HOST_NEW_MALL}"
    var H5_URL_ROUTER_BASE_URL_PAY = "${scheme}://${EnvironmentManager.HOST_PAY}"
    /**
     * Pages interpolate either H5_URL_ROUTER_BASE_URL_H5 or NEW_H5_URL_ROUTER_BASE_URL_H5, so
     * moving a page to the other host means changing that reference.
     */
    private var invoiceRecord = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/invoice/invoiceParticulars"
    private var invoiceDesc = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/invoice/invoiceExplain"
    private var rateDesc = "$H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/serviceProvider/providerFeePlan"
    private var bindAccount = "$H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/bindAccount"
    private var salesmanAchievement = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/achievement/salesman"
    private var MINE_POINTS = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/integral"
    private var SERVICE_PROVIDER_POLICY =
        "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/serviceProvider/policy"
    private var POLICY_INCOME_DETAILS =
        "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/serviceProvider/policyEarnings"
    private var user_agreement = "${PAY_URL}/wfm-agreement-h5/portal/wfmAgreement/wfmUserAgreementAsst.html"
    private var privacy_policy = "${PAY_URL}/wfm-agreement-h5/portal/wfmAgreement/wfmPrivacyAsst.html"
    private var agentPromoteActivity =
        "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/activity/agentPromoteActivity?type=html"
    /**
     * Store and order pages use TERMINAL_URL with the mall-h5 path instead of the hybrid portal
     * path.
     */
    private var mineOrderList = "$TERMINAL_URL/mall-h5/portal/#/materieOrderList"
    private var terminalStoreUrl = "${TERMINAL_URL}/mall-h5/portal/#/materieShopHome"
    private var laxinActivity =
        "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/laxinActivity/starLevel"   //拉新活动规则地址
    private var openMerchantService =
        "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/openMerchantService"   //开通服务
    /**
     * Unlike most addresses here, this one is a full literal, not built from an EnvironmentManager
     * host, and it is public so other code can replace it.
     */
    var customerUrl = "https://your-account-id.s4.udesk.cn/im_client/?web_plugin_id=YOUR_PLUGIN_ID"
    private var dailyShare = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/dailyShare/home"
    private var dailyShareDetails = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/dailyShare/share"
    private var userCerAuthation = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/userCerAuthation"
    private var qualificationCer = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/qualificationCer"
    private var feedback = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/userFeedback"
    private var addressList = "$TERMINAL_URL/mall-h5/portal/#/addressList?type=app"

    /**
     * These are public var, so other code can replace them; url() returns whatever they hold at
     * call time.
     */
    var sunMonthDimension = "$NEW_H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/queryAgt/sunMonthDimension"//月度维度查询
    var downloadHkf = "$H5_URL_ROUTER_BASE_URL_H5/wfm-hybrid-h5/portal/#/downloadHkCloud" //下载页跳转至另个h5
    var downloadXsf = "https://pay.wallet-vendor.example/epay-h5/portal/#/wfb_org/download_micro_alipay" //下载页跳转至另个h5
    var dataCenter = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/dataCenter/home"  //数据中心
    var applyInfo = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/applyInformation"  //申请信息
    var exhibitionRate = "${NEW_H5_URL_ROUTER_BASE_URL_H5}/wfm-hybrid-h5/portal/#/exhibition/rate"  //品宣费率

    object NativePage {
        const val BILL_ACTIVITY = ""    //账单活动原生页面
    }

    /**
     * A plain lookup; any constant without a branch falls to else and yields an empty string
     * instead of an address.
     */
    fun url(url: UrlEnum): String {
        return when (url) {
            UrlEnum.USER_AGREEMENT -> user_agreement   //用户协议h5地址
            UrlEnum.PRIVACY_POLICY -> privacy_policy   //隐私政策
            UrlEnum.INVOICE_RECORD -> invoiceRecord    //发票记录
            UrlEnum.INVOICE_DESC -> invoiceDesc   //开票说明
            UrlEnum.TERMINAL_STORE -> terminalStoreUrl  //终端商城
            UrlEnum.DATA_CENTER -> dataCenter  //数据中心
            UrlEnum.RATE_DESC -> rateDesc   //费率说明
            UrlEnum.BIND_ACCOUNT -> bindAccount   //绑定账户
            UrlEnum.SALESMAN_ACHIEVEMENT -> salesmanAchievement   //访销人员业绩
            UrlEnum.MINE_POINTS -> MINE_POINTS   //我的-积分
            UrlEnum.SERVICE_PROVIDER_POLICY -> SERVICE_PROVIDER_POLICY   //服务商政策
            UrlEnum.OPEN_MERCHANT_SERVICE -> openMerchantService   //开通服务
            UrlEnum.MINE_ORDER_LIST -> mineOrderList   //我的订单
            UrlEnum.LAXIN_ACTIVITY -> laxinActivity   //拉新活动规则
            UrlEnum.AGENT_PROMOTE_ACTIVITY -> agentPromoteActivity   //代理推广活动
            UrlEnum.POLICY_INCOME_DETAILS -> POLICY_INCOME_DETAILS //政策收益明细
            UrlEnum.EXHIBITION_RATE -> exhibitionRate //品宣费率
            UrlEnum.CUSTOMER -> customerUrl  //客服
            UrlEnum.DAILY_SHARE -> dailyShare  //我要分润
            UrlEnum.DAILY_SHARE_DETAILS -> dailyShareDetails  //用户分润详情
            UrlEnum.USER_CERAUTHATION -> userCerAuthation  //实名认证
            UrlEnum.QUA_LIFICATION_CER -> qualificationCer  //资质认证
            UrlEnum.FEEDBACK -> feedback  //用户反馈
            UrlEnum.ADDRESS_LIST -> addressList  //地址列表
            UrlEnum.SUN_MONTH_DIMENSION ->sunMonthDimension //月度维度查询
            UrlEnum.APPLY_INFO ->applyInfo  //申请信息
            else -> ""
        }
    }

    // 当前时间戳
    fun getCurrentTime(): String {
        // Reads the clock on each call and starts with "?", giving "?t=" followed by milliseconds
        // since the epoch.
        return "?t=${System.currentTimeMillis()}"
    }

    /**
     * The result is url(url), then "?", then each key=value followed by "&"; for a base B and a
     * map holding a=1 it gives "B?a=1&". Keys and values are appended as given.
     */
    fun url(url: UrlEnum, params: HashMap<String, String>): String {
        val builder = StringBuilder()
        builder.append(url(url))
        builder.append("?")
        // Pairs follow HashMap iteration order, not insertion order; an empty map leaves the
        // address ending in "?".
        for (key in params.keys) {
            builder.append(key)
            builder.append("=")
            builder.append(params[key])
            builder.append("&")
        }
        return builder.toString()
    }

    // 跳转原生地址
    fun nativeUrl(): String {
        return ""
    }

}
