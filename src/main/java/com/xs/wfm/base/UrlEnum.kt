package com.xs.wfm.base

/**
 * 描述：activity常用的：
 */
enum class UrlEnum {
    /**
     * Inserting or reordering constants shifts their ordinals, and renaming one changes the name
     * that valueOf looks up.
     */
    CUSTOMER,//客户详情
    USER_AGREEMENT,//conf用户协议
    PRIVACY_POLICY,//conf隐私
    INVOICE_RECORD,//开票显示记录
    INVOICE_DESC,//发票说明
    RATE_DESC,//费率说明

    BIND_ACCOUNT,//绑定新对公账户
    SALESMAN_ACHIEVEMENT,//业务员业绩
    MINE_POINTS,//我的积分
    SERVICE_PROVIDER_POLICY,//服务商政策h5
    POLICY_INCOME_DETAILS,//政策收益
    OPEN_MERCHANT_SERVICE,//开通商家服务
    AGENT_PROMOTE_ACTIVITY,//推广活动
    MINE_ORDER_LIST,//订单列表
    TERMINAL_STORE,//所有机具列表
    LAXIN_ACTIVITY,//pos机出库管理的拉新活动（离线激活拉新）
    DAILY_SHARE,//每日分享首页h5
    DAILY_SHARE_DETAILS,//每日分享详情页h5
    USER_CERAUTHATION,//姓名证件认证缺失的跳转
    QUA_LIFICATION_CER,//资质认证缺失跳转
    FEEDBACK,//意见反馈

    ADDRESS_LIST,//用于控制 修改/添加 地址

    SUN_MONTH_DIMENSION,// 月视图
    DATA_CENTER,//数据明细H5
    APPLY_INFO,//申请信息
    EXHIBITION_RATE //展会费率说明
}
