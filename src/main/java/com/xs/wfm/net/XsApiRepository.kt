/*
 * Exposes the app's remote calls as suspend functions on one repository, each one handing its work
 * to the XsApi service held in xsApi. Most functions pass their argument through unchanged. Their
 * return types are inferred from the matching XsApi method, so changing a signature in XsApi
 * changes the type here without any edit to this class. A few functions reshape their input first:
 * one sends only a date string, one builds a request bean from separate parameters, and one
 * creates a default request itself. Every function must be called from a coroutine. None of them
 * catches errors, so any exception from the service call reaches the caller unchanged.
 */
package com.xs.wfm.net

import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.CommonResponseV1
import com.xs.template.net.ApiRepository
import com.xs.template.net.RetrofitManager
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AcctTypeFatherBean
import com.xs.wfm.bean.AchievementQueryTotalDetailRequest
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse
import com.xs.wfm.bean.AchievementQueryTotalRequest
import com.xs.wfm.bean.AchievementQueryTotalResponse
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.AdvertisingNoJurisRequest
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.AgentBankInfo
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.AgentBillBean
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.bean.AgentBusinessManQuery
import com.xs.wfm.bean.AgentInfoBean
import com.xs.wfm.bean.ApplyWithdrawRequest
import com.xs.wfm.bean.BankCardListResponse
import com.xs.wfm.bean.BankPubCardInfoBean
import com.xs.wfm.bean.BankPubCardInfoRequest
import com.xs.wfm.bean.BankPubCardInfoResponse
import com.xs.wfm.bean.BankPubCheckBean
import com.xs.wfm.bean.BankPubCheckRequest
import com.xs.wfm.bean.BindBankCardRequest
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankResponse
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.bean.CheckCorporateCardRequest
import com.xs.wfm.bean.CheckVerifyCodeRequest
import com.xs.wfm.bean.CommonRequest
import com.xs.wfm.bean.CommonRspBean
import com.xs.wfm.bean.CompanyAuthInfoResponse
import com.xs.wfm.bean.CompanyAuthRequest
import com.xs.wfm.bean.CompanyLicenseRequest
import com.xs.wfm.bean.CompanyStoresRequest
import com.xs.wfm.bean.DayInputBean
import com.xs.wfm.bean.DayInputRequest
import com.xs.wfm.bean.DayTradeBean
import com.xs.wfm.bean.DayTradeRequest
import com.xs.wfm.bean.HaveActBean
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.HomeStatisticsResponse
import com.xs.wfm.bean.HomeTradeRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.IdentityResponse
import com.xs.wfm.bean.JPushDeviceBindRequest
import com.xs.wfm.bean.LicenseIdentityResponse
import com.xs.wfm.bean.ListAgentBusinessMan
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.MCCInfoList
import com.xs.wfm.bean.MerchantDetailResponse
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.MobileQueryRequest
import com.xs.wfm.bean.MobileQueryResponse
import com.xs.wfm.bean.MyStarSettleRateBean
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.bean.OneKeyLoginSwitchBean
import com.xs.wfm.bean.OpenActBean
import com.xs.wfm.bean.OpenBindBrushCardRequest
import com.xs.wfm.bean.OpenNumDataBean
import com.xs.wfm.bean.OperationMenuBean
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.bean.PerformanceAmountResponse
import com.xs.wfm.bean.PreWithdrawBean
import com.xs.wfm.bean.PreWithdrawRequest
import com.xs.wfm.bean.ProvinceBean
import com.xs.wfm.bean.QeryTransNumResponseBean
import com.xs.wfm.bean.QueryActivityListItem
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.bean.QueryAgentStarRateDetailBean
import com.xs.wfm.bean.QueryBillDetailBean
import com.xs.wfm.bean.QueryBillDetailResponseBean
import com.xs.wfm.bean.QueryHisSourceMaterialRequest
import com.xs.wfm.bean.QueryHisSourceMaterialResponse
import com.xs.wfm.bean.QueryHomeCountBean
import com.xs.wfm.bean.QueryHomeCountRequest
import com.xs.wfm.bean.QueryHotActivityRequest
import com.xs.wfm.bean.QueryHotActivityResponse
import com.xs.wfm.bean.QueryPageDataResponseBean
import com.xs.wfm.bean.QueryPageDataResponseResponseItemBean
import com.xs.wfm.bean.QueryPayeeBillBean
import com.xs.wfm.bean.QueryPayeeBillResponseBean
import com.xs.wfm.bean.QueryPerformanceDetailListResponse
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.bean.QuerySourceMaterialRequest
import com.xs.wfm.bean.QuerySourceMaterialResponse
import com.xs.wfm.bean.QueryTradePaymentDetailRequest
import com.xs.wfm.bean.QueryTradePaymentDetailResponse
import com.xs.wfm.bean.QueryTradePaymentRequest
import com.xs.wfm.bean.QueryTradePaymentResponse
import com.xs.wfm.bean.QueryTransNumRequestBean
import com.xs.wfm.bean.QueryVerifyDetailInfoResponseBean
import com.xs.wfm.bean.RateInfoResponse
import com.xs.wfm.bean.RealNameAuthQueryResponse
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.bean.RefreshTokenRequest
import com.xs.wfm.bean.RequestLoginBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.ResetPhoneNoRequest
import com.xs.wfm.bean.RevocationStatusRequestBean
import com.xs.wfm.bean.SalesManCollect
import com.xs.wfm.bean.SelectAllActivityRewardRequestBean
import com.xs.wfm.bean.SelectAllActivityRewardResponseBean
import com.xs.wfm.bean.SelectDeviceBindRequestBean
import com.xs.wfm.bean.SelectDeviceBindResonseBean
import com.xs.wfm.bean.SettlementAccountInfoBean
import com.xs.wfm.bean.ShareMaterial
import com.xs.wfm.bean.ShareMaterialFather
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.SmallVBean
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.bean.TerminalBindRequest
import com.xs.wfm.bean.TerminalUnBindRequest
import com.xs.wfm.bean.TradeDataBean
import com.xs.wfm.bean.UpdateZhanyeRateRequest
import com.xs.wfm.bean.UploadImageBean
import com.xs.wfm.bean.UploadImageRequest
import com.xs.wfm.bean.UserInfoChangeRequest
import com.xs.wfm.bean.UserInfoResponse
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionH5Request
import com.xs.wfm.bean.VersionInfoH5
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.bean.ZhanyeRateBean
import com.xs.wfm.bean.getDayOrMonthTotalBean

import okhttp3.RequestBody

/**
 * Apart from xsApi, the class adds no state of its own. Every public function is a one-expression
 * wrapper, so its behaviour and result type are exactly those of the XsApi method it calls.
 */
class XsApiRepository : ApiRepository() {

    /**
     * Obtained once, when the repository is constructed, from RetrofitManager.get().getService for
     * the XsApi interface. All wrappers below share this reference. It is public, so callers can
     * also call XsApi directly and bypass these wrappers.
     */
    val xsApi = RetrofitManager.get().getService(XsApi::class.java)

    /**
     * Takes no input and returns whatever XsApi.isWithDrawPwd yields. This also holds for the
     * other no-argument wrappers below.
     */
    suspend fun isWithDrawPwd() = xsApi.isWithDrawPwd()

    /**
     * The caller fills in the RequestSendVerCodeBean; no field is checked or defaulted here.
     */
    suspend fun sendVerCode(data: RequestSendVerCodeBean) = xsApi.sendVerCode(data)

    /**
     * The request bean goes through untouched. The LoginResultBean or other result type comes only
     * from XsApi's declaration.
     */
    suspend fun login(data: RequestLoginBean) = xsApi.login(data)

    /**
     * Uses RequestLoginBind, a different request type from the one login takes, so callers must
     * build the matching bean for each step.
     */
    suspend fun checkBindMobileVerifyCode(data: RequestLoginBind) = xsApi.checkBindMobileVerifyCode(data)

    /**
     * Takes a DayInputRequest and forwards it as is. The paging or date fields it carries are the
     * caller's to set.
     */
    suspend fun dayInput(data: DayInputRequest) = xsApi.dayInput(data)

    /**
     * Sends the whole AchievementQueryTotalRequest object, unlike the detail call below, which
     * sends only one of its fields.
     */
    suspend fun achievementQueryTotal(data: AchievementQueryTotalRequest) = xsApi.achievementQueryTotal(data)

    /**
     * Only tradeDate reaches the service. Any other field of AchievementQueryTotalDetailRequest is
     * dropped, and a null tradeDate is sent as an empty string through orEmpty, so the service
     * call never receives null.
     */
    suspend fun achievementQueryTotalDetail(data: AchievementQueryTotalDetailRequest) =
        xsApi.achievementQueryTotalDetail(data.tradeDate.orEmpty())

    /**
     * Forwards a DayTradeRequest unchanged. It is separate from dayInput, which uses its own
     * request type.
     */
    suspend fun dayTrade(data: DayTradeRequest) = xsApi.dayTrade(data)

    suspend fun queryNoticeInfoList() = xsApi.queryNoticeInfoList()

    /**
     * Uses HomeTradeRequest; the similar queryHomeCount further down takes a QueryHomeCountRequest
     * instead.
     */
    suspend fun queryHomeStatistics(data: HomeTradeRequest) = xsApi.queryHomeStatistics(data)

    suspend fun operationMenu() = xsApi.operationMenu()

    suspend fun queryAgentInfo() = xsApi.queryAgentInfo()

    /**
     * Both arguments are plain Strings passed by position. Swapping shopId and shopType still
     * compiles, so callers should use named arguments.
     */
    suspend fun queryVerifyDetailInfo(shopId: String, shopType: String) = xsApi.queryVerifyDetailInfo(shopId, shopType)

    suspend fun revocationStatus(data: RevocationStatusRequestBean) = xsApi.revocationStatus(data)

    /**
     * Takes QueryPayeeBillBean, the same type accepted by one of the two queryPageData overloads.
     */
    suspend fun queryPayeeBill(data: QueryPayeeBillBean) = xsApi.queryPayeeBill(data)

    suspend fun selectAllActivityReward(data: SelectAllActivityRewardRequestBean) = xsApi.selectAllActivityReward(data)

    /**
     * Forwards QueryBillDetailBean unchanged to the bill-detail endpoint.
     */
    suspend fun queryBillDetail(data: QueryBillDetailBean) = xsApi.queryBillDetail(data)

    /**
     * Overloaded with queryPageData(Page) further down. Kotlin picks the overload from the
     * argument's static type: a QueryPayeeBillBean lands here, a Page lands on the other. Each
     * relies on a matching overload in XsApi.
     */
    suspend fun queryPageData(data: QueryPayeeBillBean) = xsApi.queryPageData(data)

    /**
     * The request type is named in lower camel case and is used as it stands.
     */
    suspend fun getDayOrMonthTotal(data: getDayOrMonthTotalBean) = xsApi.getDayOrMonthTotal(data)

    /**
     * Forwards QueryTransNumRequestBean unchanged.
     */
    suspend fun queryTransNum(data: QueryTransNumRequestBean) = xsApi.queryTransNum(data)

    /**
     * Builds the request bean from its five parameters in declaration order, so
     * selectDeviceBind(1, null, null, 1, 20) sends SelectDeviceBindRequestBean(1, null, null, 1,
     * 20). Both dates may be null. page and rows are adjacent Ints, so swapping them compiles
     * silently.
     */
    suspend fun selectDeviceBind(dateType: Int,startDate: String?, endDate: String?, page: Int, rows: Int) = xsApi.selectDeviceBind(
        SelectDeviceBindRequestBean(dateType,startDate, endDate, page, rows)
    )

    /**
     * Native version check. The H5 version check near the end uses a separate request type and a
     * differently named XsApi method.
     */
    suspend fun updateVersion(data: VersionRequest) = xsApi.updateVersion(data)

    /**
     * Forwards a RefreshTokenRequest as is. Nothing here stores or reads the resulting token.
     */
    suspend fun refreshToken(data: RefreshTokenRequest) = xsApi.refreshToken(data)


    /**
     * Takes no arguments; its result type is whatever XsApi.fetch declares.
     */
    suspend fun fetch() = xsApi.fetch()

    /**
     * Shares the PasswordReset request type with retWithDrawPwdByUserName, so the same bean shape
     * serves both resets while each goes to its own endpoint.
     */
    suspend fun retPasswordByUserName(data: PasswordReset) = xsApi.retPasswordByUserName(data)

    //图片上传
    suspend fun uploadImage(map: Map<String, RequestBody>) = xsApi.uploadImage(map)

    /**
     * 企业认证
     */
    suspend fun companyAuth(body: CompanyAuthRequest) = xsApi.companyAuth(body)

    /**
     * 个人认证
     */
    suspend fun realNameAuth(body: RealNameAuthQueryResponse) = xsApi.realNameAuth(body)

    /**
     * 个人认证查询
     */
    suspend fun queryRealNameInfo() = xsApi.queryRealNameInfo()

    /**
     * 查询银行卡列表
     */
    suspend fun getBankCardList() = xsApi.getBankCardList()

    /**
     * 银行卡识别
     */
    suspend fun bankCardRecognition(picRequest: RecognizePicRequest) = xsApi.bankCardRecognition(picRequest)

    /**
     * 绑定银行卡
     */
    suspend fun bindBankCard(body: BindBankCardRequest) = xsApi.bindBankCard(body)

    /**
     * 支行查询
     */
    suspend fun queryBranchBank(body: BranchBankRequest) = xsApi.queryBranchBank(body)

    /**
     * 银行卡识别
     */
    suspend fun getCardInfo(picRequest: CardNoBean) = xsApi.getCardInfo(picRequest)


    /**
     * 身份证识别
     */
    suspend fun identity(body: IdentityBean) = xsApi.identity(body)

    /**
     * 营业执照识别
     */
    suspend fun busLicenseRecognition(body: IdentityBean) = xsApi.busLicenseRecognition(body)


    /**
     * 查询个人基本信息
     */
    suspend fun queryAgentBasicInfo() = xsApi.queryAgentBasicInfo()

    /**
     * 查询星级费率信息
     */
    suspend fun queryAgentStarRateDetail() = xsApi.queryAgentStarRateDetail()


    /**
     * 查询当前等级代理商分润
     */
    suspend fun queryMyStarSettleRate() = xsApi.queryMyStarSettleRate()


    /**
     * 用户登录后修改密码
     */
    suspend fun updatePasswordByUserName(data: ChangePasswordRequest) = xsApi.updatePasswordByUserName(data)

    /**
     * Separate from operationMenu above; each calls its own XsApi method.
     */
    suspend fun menuList() = xsApi.menuList()

    /**
     * Takes no input; the returned balance type is inferred from XsApi.getOrgAccountBalance.
     */
    suspend fun getOrgAccountBalance() = xsApi.getOrgAccountBalance()

    /**
     * The whole UserInfoChangeRequest is sent as built by the caller; no fields are merged with
     * current data here.
     */
    suspend fun updateAgentBasicInfo(data: UserInfoChangeRequest) = xsApi.updateAgentBasicInfo(data)

    //查询代理商营业执照信息
    suspend fun queryCompanyAuthInfo() = xsApi.queryCompanyAuthInfo()

    //查询当日开通数&入账金额
    suspend fun queryPerformanceAmount() = xsApi.queryPerformanceAmount()

    //查询直属商户
    suspend fun queryMerchant() = xsApi.queryMerchant()

    /**
     * Takes a CheckVerifyCodeRequest, distinct from the RequestLoginBind used by
     * checkBindMobileVerifyCode.
     */
    suspend fun checkVerifyCode(data: CheckVerifyCodeRequest) = xsApi.checkVerifyCode(data)

    //重置提现密码
    suspend fun retWithDrawPwdByUserName(data: PasswordReset) = xsApi.retWithDrawPwdByUserName(data)

    //用户登录修改提现密码
    suspend fun updateWithPwdByUserName(data: ChangePasswordRequest) = xsApi.updateWithPwdByUserName(data)

    //login密码验证
    suspend fun checkOldPassword(data: ChangePasswordRequest) = xsApi.checkOldPassword(data)

    //绩效-直属商户
    suspend fun queryDirectMerchantPerformance(data: QueryTradePaymentRequest) =
        xsApi.queryDirectMerchantPerformance(data)

    //绩效-团队绩效
    suspend fun queryGroupPerformance(data: QueryTradePaymentRequest) =
        xsApi.queryGroupPerformance(data)

    //绩效-入账详情
    suspend fun queryPerformanceDetail(data: QueryTradePaymentDetailRequest) =
        xsApi.queryPerformanceDetail(data)

    //查询提现信息
    suspend fun preWithdraw(data: PreWithdrawRequest) =
        xsApi.preWithdraw(data)

    //代理商申请提现接口
    suspend fun applyWithdraw(data: ApplyWithdrawRequest) =
        xsApi.applyWithdraw(data)

    //查询代理商当前账户下的账单
    suspend fun queryAgentBillList(data: AgentBillRequest) = xsApi.queryAgentBillList(data)

    //获取账户类型
    suspend fun getAcctTypeEnum() = xsApi.getAcctTypeEnum()

    //新版账户类型
    suspend fun getAcctType() = xsApi.getAcctType()

    /**
     * Takes a ProvinceBean as the request, so the same bean type is used both to ask and, where
     * XsApi declares it, to answer.
     */
    suspend fun getProvinceInfo(request: ProvinceBean) = xsApi.getProvinceInfo(request)

    //查询行业类别
    suspend fun getMccInfo(supportType: String) = xsApi.getMccInfo(supportType)

    //图片上传v2
    suspend fun uploadImageV2(data: UploadImageRequest) = xsApi.uploadImageV2(data)

    //商户查询费率
    suspend fun getMercRateInfo(data: ShopIdRequest) = xsApi.getMercRateInfo(data)

    //商户修改费率-普通版
    suspend fun updMercRateInfo(data: RateInfoResponse) = xsApi.updMercRateInfo(data)

    //商户修改费率-轻松赚版HK
    suspend fun updMercRateInfoHK(data: RateInfoResponse) = xsApi.updMercRateInfoHK(data)

    //获取商户结算卡信息
    suspend fun getMerchantSettleCardInfo(shopId: String, settleAccountType: String) =
        xsApi.getMerchantSettleCardInfo(shopId, settleAccountType)

    //查询公共账户列表
    suspend fun cardCommonList(shopId: String) = xsApi.cardCommonList(shopId)

    //进件-小微个人
    suspend fun smallVSubmit(data: SmallVRequest) = xsApi.smallVSubmit(data)

    //进件-企业预处理
    suspend fun companyPre(data: SmallVRequest) = xsApi.companyPre(data)

    //进件-小微数据获取
    suspend fun smallVGetData(data: SmallVGetBean) = xsApi.smallVGetData(data)

    // 进件-小微企业
    suspend fun companyLicenseSubmit(data: CompanyLicenseRequest) = xsApi.companyLicenseSubmit(data)

    //查询进件商户详情
    suspend fun queryMerchantDetail(data: String) = xsApi.queryMerchantDetail(data)

    //进件-企业门店
    suspend fun companyStoresSubmit(data: CompanyStoresRequest) = xsApi.companyStoresSubmit(data)

    /**我的销售管理相关接口**/
    //销售人员查询
    suspend fun querySalesMan(data: AgentBusinessManQuery) = xsApi.querySalesMan(data)

    //销售人员添加
    suspend fun addSalesMan(data: AgentBusinessMan) = xsApi.addSalesMan(data)

    //查询销售人员累计入账
    suspend fun querySalesManCollect() = xsApi.querySalesManCollect()

    //查询解绑信息
    suspend fun queryUnbindSalesMan(data: AgentBusinessManQuery) = xsApi.queryUnbindSalesMan(data)

    //解绑销售人员
    suspend fun unbindSalesMan(data: AgentBusinessMan) = xsApi.unbindSalesMan(data)

    /**设备绑定相关**/
    //设备绑定记录查询
    suspend fun devBindRecQuery(data: ShopIdRequest) = xsApi.devBindRecQuery(data)

    //设备绑定（设备替换）
    suspend fun devBind(data: TerminalBindRequest) = xsApi.devBind(data)

    //商户设备绑卡
    suspend fun devBindCard(body: TerminalBindRequest) = xsApi.devBindCard(body)

    //设备解绑
    suspend fun unBind(data: TerminalUnBindRequest) = xsApi.unBind(data)

    //开通绑定刷脸刷卡
    suspend fun openBindBrushCard(body: OpenBindBrushCardRequest) = xsApi.openBindBrushCard(body)

    //查询直属奖励商户
    suspend fun queryRewardMerchantPerformance(data: QueryTradePaymentRequest) =
        xsApi.queryRewardMerchantPerformance(data)

    //查询绩效明细列表
    suspend fun queryPerformanceDetailList(data: QueryTradePaymentDetailRequest) =
        xsApi.queryPerformanceDetailList(data)

    //银行卡查询-银行列表
    suspend fun queryBankInfoTmpAll(body: BranchBankRequest) = xsApi.queryBankInfoTmpAll(body)

    /**
     * Takes the same BranchBankRequest type as queryBranchBank and queryBankInfoTmpAll. One bean
     * shape feeds all three bank lookups, and which endpoint is hit depends only on which wrapper
     * is called.
     */
    suspend fun queryBranchBankInfoAll(body: BranchBankRequest) = xsApi.queryBranchBankInfoAll(body)


    //添加公户
    suspend fun addBankPubCard(data: BankPubCardInfoRequest) = xsApi.addBankPubCard(data)

    //公户四要素验证
    suspend fun commonCardCheck(data: BankPubCheckRequest) = xsApi.commonCardCheck(data)

    //消息中心
    suspend fun queryPageData(data: Page) = xsApi.queryPageData(data)

    //首页轮播图
    suspend fun queryRotationChart() = xsApi.queryRotationChart()

    //签约费率活动
    suspend fun queryAgentActivity() = xsApi.queryAgentActivity()

    //热门活动
    suspend fun queryHotActivity(data: QueryHotActivityRequest) =
        xsApi.queryHotActivity(data)

    //消息中心已读
    suspend fun selectByNoticeId(data: MessageRequest) = xsApi.selectByNoticeId(data)

    //删除消息
    suspend fun deleteByNoticeId(data: MessageRequest) = xsApi.deleteByNoticeId(data)

    //查询未读消息数量
    suspend fun selectUnreadNoticeNub() = xsApi.selectUnreadNoticeNub()

    //查询最近一条未读消息
    suspend fun selectNewNotice() = xsApi.selectNewNotice()

    /**
     * Sits next to selectNewNotice and selectUnreadNoticeNub. All three take no arguments and
     * differ only in the XsApi method they call.
     */
    suspend fun selectNotice() = xsApi.selectNotice()

    //查询代理商结算详细情况
    suspend fun getAgentBankInfo() = xsApi.getAgentBankInfo()

    //代理商校验公户类型
    suspend fun orgCheckCorporateCard(data: CheckCorporateCardRequest) =
        xsApi.orgCheckCorporateCard(data)

    /**** 广告相关接口---*/
    //查询广告信息
    suspend fun queryAdvertisementInfo(data: AdvertisingRequest) =
        xsApi.queryAdvertisementInfo(data)

    /**商户营销工具商品库相关接口**/
    //商品库列表接口
    suspend fun querySourceMaterial(data: QuerySourceMaterialRequest) =
        xsApi.querySourceMaterial(data)

    /**商户营销工具活动库接口**/
    //获取历史开展活动
    suspend fun queryHisSourceMaterial(data: QueryHisSourceMaterialRequest) =
        xsApi.queryHisSourceMaterial(data)

    /**
     * The return type is stated explicitly rather than inferred. A fresh AdvertisingNoJurisRequest
     * with its default values is built on every call, so callers pass nothing, unlike
     * queryAdvertisementInfo, which needs an AdvertisingRequest.
     */
    suspend fun querySplashAdvertisementInfo(): CommonResponseV1<List<AdvertisingBean>> =
        xsApi.querySplashAdvertisementInfo(AdvertisingNoJurisRequest())

    /**签约费率返利活动检测**/
    suspend fun haveActQuery() = xsApi.haveActQuery()

    /**签约费率返利活动开通**/
    suspend fun openActQuery() = xsApi.openActQuery()

    //批量发起提现申请
    suspend fun tradeApply() = xsApi.tradeApply()

    //查询入账和转账记录
    suspend fun tradeDataQuery() = xsApi.tradeDataQuery()

    //查询商户新增数量
    suspend fun openNumDataQuery() = xsApi.openNumDataQuery()

    //极光推送
    suspend fun jPushRegistrationIdBind(body: JPushDeviceBindRequest) = xsApi.jPushRegistrationIdBind(body)

    //获取是否可升级星级
    suspend fun getUpgradeAcInfo() = xsApi.getUpgradeAcInfo()

    //H5升级
    suspend fun updateVersionH5(body: VersionH5Request) = xsApi.updateH5Version(body)

    /**
     * The caller must wrap the ShareMaterial payload in CommonRequest itself; no wrapping happens
     * here.
     */
    suspend fun queryShareMaterial(body: CommonRequest<ShareMaterial>) = xsApi.queryShareMaterial(body)

    /** 查询轻松赚版的结算费率 **/
    suspend fun queryAgentRate(body: CommonBlankRequest) = xsApi.queryAgentRate(body)

    /** 修改轻松赚版的结算费率 **/
    suspend fun updateAgentRate(body: UpdateZhanyeRateRequest) = xsApi.updateAgentRate(body)

    //获取一键登录开关
    suspend fun getLoginBeforeConfig() = xsApi.getLoginBeforeConfig()

    //查询首页统计数据
    suspend fun queryHomeCount(body: QueryHomeCountRequest) = xsApi.queryHomeCount(body)

    //一键登录查询手机号码
    suspend fun oneKeyMobileQuery(data: MobileQueryRequest) = xsApi.oneKeyMobileQuery(data)

    //重置手机号码
    suspend fun resetPhoneNo(data: ResetPhoneNoRequest) = xsApi.resetPhoneNo(data)

    //查询活动列表
    suspend fun queryActivityList(data: SelectAllActivityRewardRequestBean) = xsApi.queryActivityList(data)

}
