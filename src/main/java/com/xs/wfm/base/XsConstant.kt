/*
 * Collects the app's shared constants in nested objects, so callers reach them as
 * XsConstant.Name.FIELD without an instance; most are compile-time strings or ints compared by
 * equality. XsConstant.AppConfig is the exception: its vars are process-wide mutable state that
 * any code may overwrite. Its appId is fixed on first access and takes the dev id only for a dev
 * or devV2 build whose EnvironmentManager.currentEnvironment is 0 or 4. RegexRule.regex accepts 8
 * to 20 characters that are not all digits, all letters or all other symbols, with parentheses
 * counted as symbols, so "abcd1234" passes and "abcdefgh" fails.
 */
package com.xs.wfm.base

import com.xs.wfm.bean.ShareMaterialBean
import com.xscashier.zs.BuildConfig

class XsConstant {
    /**
     * Key strings for stored values; a reader and a writer agree only if both use the same
     * constant, so changing a value here changes the key that both sides look up.
     */
    object  SpKey{
        /**
         * 是否已经显示了隐私协议框
         */
        const val PRIVACY_AGREEMENT = "privacy_agreement"
        /*
         * 是否引导过页面的标示
         */
        const val GUIDE_FLAG = "guide_flag"
        /**
         * Unlike the two keys above, these store text that differs from the constant name (USERID
         * holds "KEY_USERID"), so search by value, not by name, when tracing where data is kept.
         */
        const val LOGIN_ROLE = "login_role"
        const val LOGIN_ORG_LV = "login_orgLv"
        const val OVERDUE_TIME = "overDueTime"
        const val USERID = "KEY_USERID"



        /**
         * The four project names are hyphenated text rather than snake_case like the other keys,
         * and they are matched exactly.
         */
        const val KEY_PROJECT_PAYEASE_VAS_H5 = "payease-vas-h5"
        const val KEY_PROJECT_MALL_H5 = "mall-h5"
        const val KEY_PROJECT_PAYEASE_EPAY_H5 = "payease-epay-h5"
        const val KEY_PROJECT_WFM_HYBRID_H5 = "wfm-hybrid-h5"

        const val WEBVIEW_PROJECTH5VERSION = "webview_projecth5version"
        const val WEBVIEW_PROJECTH5MD5 = "projectH5Md5"
        const val WEBVIEW_PROJECTH5MD5_INCREA = "webview_projecth5md5_increa"





        /**
         * Not interchangeable with WEBVIEW_PROJECTH5VERSION: the names differ by one underscore,
         * but the strings differ entirely ("project_h5_version" versus
         * "webview_projecth5version"), so each reaches a separate entry.
         */
        const val WEBVIEW_PROJECTH5_VERSION = "project_h5_version"




        const val  MERBUSPICSWITCH= "merBusPicSwitch"

        //每日分享
        const val SP_MEIRIFENXIANG_LIST = "meirifenxiang_list"

        //开屏广告
        const val START_AD_TOP_TAB_STATE = "ad_top_tab_state"
        /**
         * The four START_AD_ keys are separate entries for the ad's tab state, tab name, path and
         * link, not one combined record.
         */
        const val START_AD_TOP_TAB_NAME = "ad_top_tab_name"
        const val START_AD_PATH = "ad_path"
        const val START_AD_LINK = "ad_link"
    }

    /**
     * Page codes are strings, so they must be compared as text; "1001" does not equal the Int
     * 1001.
     */
    object PageType {
        const val PAGE_HOME = "1001"
        const val PAGE_BUSINESS = "1002"
        const val PAGE_FRIEND = "1003"
        const val PAGE_MINE = "1004"
        const val PAGE_MALL = "1005"


        const val PAGE_INVITATION = "2001"
        const val PAGE_AUTH = "2002"
        const val PAGE_BIND_CARD = "2003"
        const val PAGE_BUSINESS2 = "2004"
        const val PAGE_CUSTOMER = "2005"
        const val PAGE_AGENT_AUTH = "2006"
        const val PAGE_AGENT_DETAIL = "2007"
        const val PAGE_SCAN_CODE = "2010"
    }

    /**
     * 图片选择，拍照返回的
     */
    object ImageSelectCode {
        /**
         * These small ints lie below every value in PermissionSelectCode and RequestCodeType, so
         * none of these three sets share a code.
         */
        const val TAKE_PICTURE = 0
        const val TAKE_PHOTO = 1
        const val TAKE_PHOTO_IDENTITY = 2
    }

    /**
     * 权限判断，返回的
     */
    object PermissionSelectCode {
        // 设置，返回的
        const val RC_SETTINGS = 0x03E8
        /**
         * Each permission request code is distinct, so a result callback can tell which request it
         * answers; RC_LOCATION and RC_LOCATION_1 are different values and need separate branches.
         */
        const val RC_CAMERA = 0x0457
        const val RC_CAMERA_SCAN = 0x08AE
        const val RC_LOCATION = 0x0458
        const val RC_LOCATION_1 = 0x45C
        const val RC_WRITE_STORAGE = 0x0459
    }

    /**
     * The KEY_ prefix here is used both for lookup names such as KEY_FROM_CLASS and
     * KEY_PROCESS_TYPE and for short values such as KEY_COMPANY = "E", so the prefix alone does
     * not tell a key from a value.
     */
    object FromClassType {
        /**
         * key说明，发送到上一个页面是订单结果页
         */
        const val KEY_FROM_CLASS = "from_class"
        /**
         * key说明，from_class发送到上一个页面是商家列表,则表示下一个页面走的流程
         */
        const val KEY_PROCESS_TYPE = "process_type"
        /**
         * BindCardActivity，走的是企业全部流程
         */
        const val KEY_PROCESS_COMPANY_ALL = "company_all"
        /**
         * BindCardActivity，走的是企业单流程
         */
        const val KEY_PROCESS_COMPANY_SINGLE = "company_single"
        /**
         * BindCardActivity，走的是个体全部流程
         */
        const val KEY_PROCESS_INDIVIDUAL_ALL = "individual_all"
        /**
         * BindCardActivity，走的是个体单流程
         */
        const val KEY_PROCESS_INDIVIDUAL_SINGLE = "individual_single"
        /**
         * BindCardActivity，走的是小微全部流程
         */
        const val KEY_PROCESS_SMALL_V = "small_v"
        /**
         * BindCardActivity，走的是小微单流程
         */
        const val KEY_PROCESS_SMALL_V_SINGLE = "small_v_single"

        /**
         * 企业  单流程
         */
        const val  KEY_COMPANY = "E"
        /**
         * 个体 单流程
         */
        const val  KEY_INDIVIDUAL = "P"
        /**
         * 小微 单流程
         */
        const val  KEY_SMALL_V = "T"


        /**
         * 点击清算模式 ，需要跳的流程(点击清算模式)
         */
        const val KEY_SETTLEACCOUNT_TYPE = "settleAccountType"


        //点击商家的 对公信息的 开户行和账号判断
        const val KEY_PICCHECKSTATUS = "picCheckStatus"
        const val KEY_SPOTCHECKSTATUS = "spotCheckStatus"

        /**
         * 店铺 会用到 的 对公账号，和 法人、非法人
         */
        const val KEY_USER_REALLY_NAME = "userReallyName"


        //绑定认证状态
        const val KEY_FROM_TYPE = "key_from_type"
        //从认证流程中退出，进入绑卡流程 、 也是（跟其它一样认证流程中修改店铺属性）
        const val KEY_FROM_BUSINESS_VERIFY = "BusinessVerify"
        //在业务审核流程中修改店铺属性
        const val  KEY_BUSINESS_ADDRESS = "businessAddress"
        //小V用来区分接口是否需要请求
        const val KEY_FOR_SMALL_JINJIAN= "KEY_FOR_SMALL_JINJIAN"

        //选择序列号用
        const val KEY_SHOP_ID = "shopId"
        const val KEY_SHOP_NAME = "shopName"

        //选择序列号用
        const val KEY_SHOP_PROPERTY = "shopProperty"


    }

    /**
     * 正则表达式相关
     */
    object RegexRule {

        //密码长度8-20位，数字、字母、字符三选二
        const val regex ="^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+\$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){8,20}\$"
    }
    /**
     * 结算账户 类型
     */
    object SettleAccountType {
        /**
         * 对私法人
         */
        const val PRIVATE_LEGAL_PERSON  = "1"
        /**
         * 对私非法人
         */
        const val PRIVATE_NO_LEGAL_PERSON  = "2"
        /**
         * 对公账户
         */
        const val CONTRARY_ACCOUNT = "3"
    }


    /**
     * 通用信息
     */
    object AppConfig {
        /**
         * 是否开启接收消息推送
         */
        var billNotify: Boolean = false


        /**
         * Every member from here on is a var with an initial value, kept only in memory for the
         * life of the process. This object is not the com.xs.template.config.AppConfig that
         * UenLoadingActivity imports for its access token; the two share a simple name, so check
         * imports when editing either.
         */
        var checkStatus: String? = null
        //隐藏底部导航栏
        var hideNav: Boolean = false
        var mallShowSwitch: String? = null
        //从我的到职员资料转递
        var userName: String? = ""
        var shopName: String? = ""
        //对公信息用于提交
        var busContact: String? = ""
        var busPhone: String? = ""
        var email: String? = ""
        var orgName: String? = ""
        var orgType: String? = ""
        //生效时间
        var actDate: Int? = 0
        //推荐人的邀请码
        var recommendationCode: String? =""
        /**
         * Non-null type with an initial LocationBean, so readers never need a null check;
         * replacing it swaps the shared instance for every reader.
         */
        var mLocation: LocationBean = LocationBean()


        /**
         * SP_county is a var holding a key-like string, so unlike the SpKey constants it can be
         * reassigned at run time.
         */
        var SP_county = "county"
        //开发包在开发/开发测试环境下使用测试appId
        var appId =
            if ((BuildConfig.APP_TYPE == "dev" || BuildConfig.APP_TYPE == "devV2")
                && (EnvironmentManager.currentEnvironment == 0 || EnvironmentManager.currentEnvironment == 4)) {
                "YOUR_DEV_APP_ID"
            } else {
                "YOUR_APP_ID"
            }

        //组件化 不同app关于申请资质的p p c 政策标识
        var ORGDEVPOLICYFLAG = "1"

        //每日分享，在图片合成中用
        var posterList: ArrayList<ShareMaterialBean> = ArrayList()

    }

    /** EventBus全局事件 */
    object BusEvent {
        //重新加载
        const val WEB_RELOAD = "reload"
        //结束
        const val WEB_FINISH = "finish"
        /**
         * All three event names are plain strings, so a receiver tells events apart only by their
         * exact text.
         */
        const val USERINFO = "userinfo"
    }

    /**
     * 短信验证码 type
     */
    object VerCodeType {
        /**
         * 注册代理商时的获取验证码 type
         */
        const val AGENT_REGISTER_PWD  = "100009"

        /**
         * 代理商忘记的登录密码
         */
        const val AGENT_FORGET_PWD  = "100011"

        /**
         * 代理商设置提现密码
         */
        const val AGENT_SETTING_WITHDRAW_PWD  = "100012"

        /**
         * 代理商忘记提现密码
         */
        const val AGENT_FORGET_WITHDRAW_PWD  = "100013"
    }


    /**
     * 商家费率类型说明
     */
    object RateType{
        /**
         * 微信
         */
        const  val   WX  = "40"
        /**
         * 支付宝
         */
        const  val   ALI  = "50"
        /**
         * 银联（对公小额）
         */
        const  val   SMALL  = "02"
        /**
         * 银联（对公大额）
         */
        const  val   BIG  = "03"
        /**
         * 扫一扫A
         */
        const  val   SWIPE_A  = "04"
        /**
         * 扫一扫B
         */
        const  val   SWIPE_B  = "05"
        /**
         * 闪付
         */
        const  val   TX  = "01"
        /**
         * 云闪付
         */
        const  val   YSF  = "33"


    }


    /**
     * 角色 Type
     */
    object RoleType{
        /**
         * 服务商
         */
        const  val   SERVICE_PROVIDER_ROLE  = "0"
        /**
         * 业务员
         */
        const  val   SALESMAN_ROLE  = "1"

    }


    /**
     * Channel levels are the strings "1" to "3"; compare them with string equality, not numeric
     * order.
     */
    object LEVEL{
        /**
         * 渠道级别
         */
        const val ORG_LEVEL_1 = "1"  //总代
        const val ORG_LEVEL_2 = "2"  //省代
        const val ORG_LEVEL_3 = "3"  //市代

    }

    /**
     * 统计事件
     */
    object JAnalyticsEvent {


        /**
         *事件名
         */
        const val EVENT_OPEN_SCREEN = "event_open_screen_"
        //轮播图
        const val EVENT_HOME_CAROUSEL = "event_home_carousel_"
        /**
         * EVENT_HOME_CAROUSEL ends in an underscore, while these five are full names that already
         * carry their suffix; the DOWN_BOTTOM group below follows the same pattern.
         */
        const val EVENT_HOME_CAROUSEL_1 =  "event_home_carousel_one"
        const val EVENT_HOME_CAROUSEL_2 = "EVENT_HOME_CAROUSEL_two"
        const val EVENT_HOME_CAROUSEL_3 =    "EVENT_HOME_CAROUSEL_three"
        const val EVENT_HOME_CAROUSEL_4 =    "EVENT_HOME_CAROUSEL_four"
        const val EVENT_HOME_CAROUSEL_5 =    "EVENT_HOME_CAROUSEL_five"


        /**
         * The six full names after this one are one per bottom slot, numbered one to six.
         */
        const val EVENT_HOME_DOWN_BOTTOM = "event_home_down_bottom_"
        const val EVENT_HOME_DOWN_BOTTOM_1 = "event_home_down_bottom_one"
        const val EVENT_HOME_DOWN_BOTTOM_2 = "event_home_down_bottom_two"
        const val EVENT_HOME_DOWN_BOTTOM_3 = "event_home_down_bottom_three"
        const val EVENT_HOME_DOWN_BOTTOM_4 = "event_home_down_bottom_four"
        const val EVENT_HOME_DOWN_BOTTOM_5 = "event_home_down_bottom_five"
        const val EVENT_HOME_DOWN_BOTTOM_6 = "event_home_down_bottom_six"


        const val EVENT_HOME_INSERT_BANNER = "event_home_insert_banner_"




    }

    /**
     * 首页每日首推
     */
    object  RecommendEveryDay{
        /**
         * 是否显示二维码
         */
        const  val  KEY_SHOW_QRCODE ="RecommendEveryDay_KEY_SHOW_QRCODE_"
        /**
         * 二维码位置
         */
        const  val  KEY_QRCODE_POSITION ="RecommendEveryDay_KEY_QRCODE_POSITION_"
        /**
         * 海报第一行文本
         */
        const  val  KEY_FIRSTLINE_TXT ="RecommendEveryDay_KEY_FIRSTLINE_TXT_"
        /**
         * 海报第二行文本
         */
        const  val  KEY_SECONDLINE_TXT ="RecommendEveryDay_KEY_SECONDLINE_TXT_"


        //右下角二维码位置
        /**
         * 二维码居左
         */
        const val QRCODE_POSITION_LEFT = 0
        /**
         * 二维码居中
         */
        const val QRCODE_POSITION_CENTER = 1
        /**
         * 二维码居右
         */
        const val QRCODE_POSITION_RIGHT = 2

        /**
         * 首页每日首推,第一行文本默认内容
         */
        const  val  FIRSTLINE_DEFAULT_TXT  = "扫一扫"
        /**
         * 首页每日首推,第二行文本默认内容
         */
        const  val  SECONDLINE_DEFAULT_TXT ="了解更多"


    }
    /**
     * These are plain vals, not const, so each is read through the object at run time and cannot
     * be used where a compile-time constant is required, such as an annotation argument.
     */
    object AddressEntity {
        val PROVINCE = "province"
        val CITY = "city"
        val DISTRICT = "district"
        val LATITUDE = "latitude"
        val LONGTITUDE = "longtitude"
        val ADDRESS = "address"
        val CITY_NAME = "city_name"

    }

    /**
     * 显示到底部相关参数
     */
    object ConstantValue{
        /**
         * 超过该值显示到底部
         */
        const val CONSTANT_VALUE_BIMAP = 3500.0

        /**
         * h5乐观进度，更新指令
         */
        const val DOWNLOAD_H5_PROGRESS_REFRECH_ACTION = "DOWNLOAD_H5_PROGRESS_REFRECH_ACTION"

        /**
         * h5下载进度通知指令
         */
        const val DOWNLOAD_H5_PROGRESS_ACTION = "DOWNLOAD_H5_PROGRESS_ACTION"

        /**
         * h5解压进度通知指令
         */
        const val DOWNLOAD_H5_ZIP_ACTION = "ZIP_H5_PROGRESS_ACTION"

        /**
         * h5下载进度值的key
         */
        const val DOWNLOAD_H5_PROGRESS_EXTRA="download_h5_progress_extra"

        /**
         * h5解压进度通知并刷新界面
         */
        const val DOWNLOAD_H5_REFRESH_EXTRA = "download_h5_refresh_extra"

        /**
         * h5解压进度通知
         */
        const val DOWNLOAD_H5_ZIP_EXTRA = "download_h5_zip_extra"

        /**
         * h5下载成功通知
         */
        const val DOWNLOAD_H5_PROGRESS_DOWNLOAD_SUCCESS = "download_h5_success"

        /**
         * h5下载失败通知
         */
        const val DOWNLOAD_H5_PROGRESS_DOWNLOAD_FAIL = "download_h5_fail"
    }


    /**
     * The codes rise in equal steps of 257, from 257 to 2313, so all nine are distinct and none
     * equals a PermissionSelectCode or ImageSelectCode value.
     */
    object RequestCodeType{
        /**
         * 注册 1
         */
        const val CODE_1 = 257

        /**
         * 注册 2
         */
        const val CODE_2 = 514

        /**
         * 选择区域
         */
        const val CODE_3 = 771

        /**
         * 行业分类
         */
        const val CODE_4 = 1028

        /**
         * 结算账户
         */
        const val CODE_5 = 1285

        /**
         * 商户性质
         */
        const val CODE_6 = 1542
        /**
         * 修改营业时间，修改银行返回的
         */
        const val CODE_7 = 1799

        const val CODE_8 = 2056
        /**
         * 扫码，商家列表
         */
        const val CODE_SCAN_CODE = 2313

    }



}
