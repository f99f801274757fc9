/*
 * Declares the Retrofit service the app uses to reach its backend: agent login and tokens,
 * verification codes, real-name and company authentication, merchant onboarding, bank cards,
 * terminals, withdrawals, bills, notices, marketing material and performance statistics. A
 * Retrofit instance builds the implementation from the annotations. Each call fills the request
 * from its @Body object through the converter, from @Query values in the URL, or from multipart
 * parts, and returns the reply decoded into CommonResponseV1 around an endpoint-specific payload.
 * The interface holds no state. Several read calls return the same type their write call takes, so
 * a screen can load an object, edit it and send it back: small V data, real-name info and merchant
 * rates.
 */
package com.xs.wfm.net

import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.CommonResponseV1
import com.xs.template.net.ParamNotEncrypt
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AcctTypeFatherBean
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Paths carry no leading slash, so Retrofit resolves each one under the base URL's path rather
 * than at the host root. Every method is suspend and declares a non-null return type. A transport
 * failure or a non-2xx status is thrown to the calling coroutine, and so is a 2xx reply with an
 * empty body. Callers must therefore catch errors around each call.
 */
interface XsApi {

    /**
     * 获取所有的业绩,激活支付金额,激活数量，订单量，交易金额收入
     */
    @POST("agent/achievement/queryTotal")
    suspend fun achievementQueryTotal(@Body body: AchievementQueryTotalRequest): CommonResponseV1<AchievementQueryTotalResponse>

    /**
     * 首页签页数据
     */
    @POST("agent/statistics/queryHomeStatistics")
    suspend fun queryHomeStatistics(@Body data: HomeTradeRequest): CommonResponseV1<HomeStatisticsResponse>

    /**
     * 小V认证信息
     *
     * @param body
     */
    @POST("agentMerchant/realNameAndBindCrad")
    suspend fun companyPre(@Body body: SmallVRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * 小V提交
     *
     * @param body
     */
    @POST("agentMerchant/microVapplyJoinRnInformation")
    suspend fun smallVSubmit(@Body body: SmallVRequest): CommonResponseV1<SmallVBean>

    /**
     * 提交企业认证信息
     */
    @POST("agent/companyAuth")
    suspend fun companyAuth(@Body body: CompanyAuthRequest): CommonResponseV1<String>

    /**
     * 提交企业营业执照信息
     */
    @POST("agentMerchant/applyMerchantBusInfo")
    suspend fun companyLicenseSubmit(@Body body: CompanyLicenseRequest): CommonResponseV1<SmallVBean>

    /**
     * 修改门店信息
     */
    @POST("agentMerchant/modifyMerchantInfo")
    suspend fun companyStoresSubmit(@Body body: CompanyStoresRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * 查询银行卡列表
     */
    @POST("agent/card/query")
    suspend fun getBankCardList(): CommonResponseV1<BankCardListResponse>

    /**
     * 绑定银行卡
     */
    @POST("agent/card/tied")
    suspend fun bindBankCard(@Body body: BindBankCardRequest): CommonResponseV1<String>

    /**
     * 打开激活信息查询
     */
    @POST("agent/activity/openNumDataQuery")
    suspend fun openNumDataQuery(): CommonResponseV1<OpenNumDataBean>

    /**
     * 终端绑定记录查询
     */
    @POST("agentMerchant/device/query")
    suspend fun devBindRecQuery(
        @Body body: ShopIdRequest
    ): CommonResponseV1<List<TerminalBindBean>>

    /**
     * 设备绑定
     */
    @POST("agentMerchant/device/bind")
    suspend fun devBind(@Body body: TerminalBindRequest): CommonResponseV1<CommonRspBean>

    /**
     * 账户余额
     */
    @POST("agent/getMyBalance")
    suspend fun getOrgAccountBalance(): CommonResponseV1<OrgAccountBalanceData>

    /**
     * 实名认证图片识别
     *
     * @param body
     */
    @ParamNotEncrypt
    @POST("appAuth/addRnImage")
    suspend fun identity(@Body body: IdentityBean): CommonResponseV1<IdentityResponse>

    /**
     * 营业执照识别
     *
     * @param body
     */
    @ParamNotEncrypt
    @POST("appAuth/busLicenseRecognition")
    suspend fun busLicenseRecognition(@Body body: IdentityBean): CommonResponseV1<LicenseIdentityResponse>

    /**
     * 修改信息
     *
     * @param body
     */
    @POST("agent/updateAgentBasicInfo")
    suspend fun updateAgentBasicInfo(@Body body: UserInfoChangeRequest): CommonResponseV1<String>

    /**
     * 银行卡识别
     *
     * @param picRequest
     */
    @ParamNotEncrypt
    @POST("appAuth/bankCardRecognition")
    suspend fun bankCardRecognition(@Body picRequest: RecognizePicRequest): CommonResponseV1<RecognizePicResponse>

    /**
     * 银行卡信息
     *
     * @param picRequest
     */
    @POST("appAuth/fetchMainBank")
    suspend fun getCardInfo(@Body picRequest: CardNoBean): CommonResponseV1<RecognizePicResponse>

    @Headers("check_token:check")
    @POST("agent/auth/doLogin")
    suspend fun login(@Body body: RequestLoginBean): CommonResponseV1<LoginResultBean>

    // 获取用户信息
    @GET("agent/auth/fetch")
    suspend fun fetch(): CommonResponseV1<UserInfoResponse>

    /**
     * Sends the RefreshTokenRequest with the same check_token header as login and decodes the
     * reply into the same LoginResultBean shape.
     */
    @Headers("check_token:check")
    @POST("agent/auth/refreshToken")
    suspend fun refreshToken(@Body body: RefreshTokenRequest): CommonResponseV1<LoginResultBean>

    /**
     * Takes the same PasswordReset body type as retWithDrawPwdByUserName below, but only this one
     * sends the check_token header.
     */
    @Headers("check_token:check")
    @POST("agent/auth/retPasswordByUserName")
    suspend fun retPasswordByUserName(@Body body: PasswordReset): CommonResponseV1<String>

    /**
     * Resets the withdrawal password from a PasswordReset body and sends no check_token header,
     * unlike the login-password reset above.
     */
    @POST("agent/auth/retWithDrawPwdByUserName")
    suspend fun retWithDrawPwdByUserName(@Body body: PasswordReset): CommonResponseV1<String>

    /**
     * A POST with no parameters, so Retrofit sends an empty request body. The reply's
     * OneKeyLoginSwitchBean payload is fetched with the check_token header, as the other pre-login
     * calls are.
     */
    @Headers("check_token:check")
    @POST("agent/auth/getLoginBeforeConfig")
    suspend fun getLoginBeforeConfig(): CommonResponseV1<OneKeyLoginSwitchBean>

    /**
     * Sends a MobileQueryRequest and gets a MobileQueryResponse back, without the check_token
     * header that the neighbouring auth calls carry.
     */
    @POST("agent/auth/mobileQuery")
    suspend fun oneKeyMobileQuery(@Body body: MobileQueryRequest): CommonResponseV1<MobileQueryResponse>

    /**
     * Posts a VersionRequest with the check_token header and decodes the app version answer into
     * VersionBean.
     */
    @Headers("check_token:check")
    @POST("appsetting/updatePhoneVersion")
    suspend fun updateVersion(@Body body: VersionRequest): CommonResponseV1<VersionBean>

    /**
     * Companion to updateVersion that covers the H5 resources: a VersionH5Request goes in and a
     * VersionInfoH5 comes out, again with the check_token header.
     */
    @Headers("check_token:check")
    @POST("appsetting/getH5Version")
    suspend fun updateH5Version(@Body body: VersionH5Request): CommonResponseV1<VersionInfoH5>

    /**
     * Asks for a validator SMS. The payload type is CommonBlankRequest, the same type many write
     * calls here return, so callers judge the outcome from the CommonResponseV1 wrapper.
     */
    @Headers("check_token:check")
    @POST("mobile/chat/sendValidatorCodeSms")
    suspend fun sendVerCode(@Body body: RequestSendVerCodeBean): CommonResponseV1<CommonBlankRequest>

    @Headers("check_token:check")
    @POST("agent/auth/checkVerifyCode")
    suspend fun checkVerifyCode(@Body data: CheckVerifyCodeRequest): CommonResponseV1<String>

    /**
     * 终端激活
     *
     * @param body
     */
    @POST("agentMerchant/device/devBindCard")
    suspend fun devBindCard(@Body body: TerminalBindRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * Checks a code while binding a mobile number. The body is a RequestLoginBind, and the call
     * carries the check_token header like the other login-time checks.
     */
    @Headers("check_token:check")
    @POST("agent/auth/checkBindMobileVerifyCode")
    suspend fun checkBindMobileVerifyCode(@Body body: RequestLoginBind): CommonResponseV1<String>

    //重置手机号
    @POST("agent/auth/resetPhoneNo")
    suspend fun resetPhoneNo(@Body body: ResetPhoneNoRequest): CommonResponseV1<String>

    /**
     * Changes the withdrawal password with a ChangePasswordRequest, the same body type used by
     * updatePasswordByUserName and checkOldPassword.
     */
    @POST("agent/auth/updateWithPwdByUserName")
    suspend fun updateWithPwdByUserName(@Body body: ChangePasswordRequest): CommonResponseV1<String>

    /**
     * Same ChangePasswordRequest body as the withdrawal-password update but a different path, so
     * only the path string decides which password the server changes.
     */
    @POST("agent/auth/updatePasswordByUserName")
    suspend fun updatePasswordByUserName(@Body body: ChangePasswordRequest): CommonResponseV1<String>

    /**
     * Shares the ChangePasswordRequest type with the two update calls, so one request object can
     * be checked here and then submitted to an update call.
     */
    @POST("agent/auth/checkOldPassword")
    suspend fun checkOldPassword(@Body body: ChangePasswordRequest): CommonResponseV1<String>

    /**
     * Declared with no parameters, so Retrofit posts an empty body. The answer comes back as a
     * String payload inside the wrapper.
     */
    @POST("agent/auth/isWithDrawPwd")
    suspend fun isWithDrawPwd(): CommonResponseV1<String>

    /**
     * Writes the agent rate with an UpdateZhanyeRateRequest. Reading uses queryAgentRate, whose
     * ZhanyeRateBean is a different type, so callers must map between the two.
     */
    @POST("agent/updateAgentRate")
    suspend fun updateAgentRate(@Body body: UpdateZhanyeRateRequest): CommonResponseV1<String>

    /**
     * Multipart upload in which each map key becomes the form-data name of one part, and that
     * part's RequestBody supplies its content and media type. An empty map fails while the request
     * is built, because a multipart body needs at least one part. It carries ParamNotEncrypt, as
     * the recognition calls do. Retrofit itself does not act on that annotation.
     */
    @ParamNotEncrypt
    @Multipart
    @POST("chat/uploadImage")
    suspend fun uploadImage(@PartMap map: Map<String, RequestBody>): CommonResponseV1<String>

    /**
     * Returns a list of AdvertisingBean for an AdvertisingRequest with the check_token header.
     * querySplashAdvertisementInfo yields the same list type from a different request type.
     */
    @Headers("check_token:check")
    @POST("advertisement/queryAdvertisementInfo")
    suspend fun queryAdvertisementInfo(@Body body: AdvertisingRequest): CommonResponseV1<List<AdvertisingBean>>

    // 首页菜单列表
    @POST("homeMenu/menuList")
    suspend fun menuList(): CommonResponseV1<List<HomeMenuData>>

    // 查询开通激活信息
    @POST("agent/activity/current/query")
    suspend fun openActQuery(): CommonResponseV1<OpenActBean>

    // 查询获取交易数据
    @POST("agent/activity/tradeDataQuery")
    suspend fun tradeDataQuery(): CommonResponseV1<TradeDataBean>

    // 提交进行交易申请
    @POST("agent/activity/tradeApply")
    suspend fun tradeApply(): CommonResponseV1<CommonBlankRequest>

    // 已开通活动查询
    @POST("agent/activity/own/query")
    suspend fun haveActQuery(): CommonResponseV1<HaveActBean>

    /**
     * Posts a RevocationStatusRequestBean, and the answer carries only the CommonBlankRequest
     * payload.
     */
    @POST("agentMerchant/revocationStatus")
    suspend fun revocationStatus(@Body body: RevocationStatusRequestBean): CommonResponseV1<CommonBlankRequest>

    /**
     * POST with no arguments and an empty body, decoded into AgentInfoBean.
     */
    @POST("agent/queryAgentInfo")
    suspend fun queryAgentInfo(): CommonResponseV1<AgentInfoBean>

    /**
     * Unlike the no-argument POSTs, which send an empty body, this one serializes a
     * CommonBlankRequest object through the converter as its body.
     */
    @POST("agent/queryAgentRate")
    suspend fun queryAgentRate(@Body body: CommonBlankRequest): CommonResponseV1<ZhanyeRateBean>

    /**
     * No-argument POST that reads the company authentication state into CompanyAuthInfoResponse.
     */
    @POST("agent/queryCompanyAuthInfo")
    suspend fun queryCompanyAuthInfo(): CommonResponseV1<CompanyAuthInfoResponse>

    /**
     * Its RealNameAuthQueryResponse payload has the same type that realNameAuth posts. A fetched
     * record can therefore be edited and resubmitted without conversion.
     */
    @POST("agent/queryRealNameInfo")
    suspend fun queryRealNameInfo(): CommonResponseV1<RealNameAuthQueryResponse>

    // 提交实名认证
    @POST("agent/realNameAuth")
    suspend fun realNameAuth(@Body body: RealNameAuthQueryResponse): CommonResponseV1<String>

    /**
     * Reads the agent's operation menu as an OperationMenuBean, with an empty POST body.
     */
    @POST("agent/queryAgentOperationMenu")
    suspend fun operationMenu(): CommonResponseV1<OperationMenuBean>

    /**
     * Reads the agent's basic profile into AgentBasicInfoData, which is a different type from the
     * UserInfoChangeRequest that updateAgentBasicInfo sends.
     */
    @POST("agent/queryAgentBasicInfo")
    suspend fun queryAgentBasicInfo(): CommonResponseV1<AgentBasicInfoData>

    /**
     * 小V实名认证页面获取上一次输入信息
     * @param body
     */
    @POST("agentMerchant/queryMerchantInputInfo")
    suspend fun smallVGetData(@Body body: SmallVGetBean): CommonResponseV1<SmallVRequest>

    /**
     * Both this call and queryPerformanceAmount decode into PerformanceAmountResponse. The path
     * alone decides whether merchant counts or performance amounts come back.
     */
    @POST("mercRegister/queryMerchant")
    suspend fun queryMerchant(): CommonResponseV1<PerformanceAmountResponse>//商户数量

    /**
     * Same payload type as queryMerchant, under the statistics path.
     */
    @POST("agent/statistics/queryPerformanceAmount")
    suspend fun queryPerformanceAmount(): CommonResponseV1<PerformanceAmountResponse>//业绩金额


    /**
     * Empty-body POST returning the SalesManCollect summary.
     */
    @POST("agent/querySalesManCollect")
    suspend fun querySalesManCollect(): CommonResponseV1<SalesManCollect>//统计业务员信息

    /**
     * Shares AgentBusinessManQuery and ListAgentBusinessMan with queryUnbindSalesMan. Only the
     * path separates bound from unbound lists.
     */
    @POST("agent/querySalesMan")
    suspend fun querySalesMan(@Body body: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan>//业务员列表

    /**
     * Same request and response types as querySalesMan, on the unbind list path.
     */
    @POST("agent/queryUnbindSalesMan")
    suspend fun queryUnbindSalesMan(@Body body: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan>//解绑业务员列表

    /**
     * Adds a salesman from an AgentBusinessMan. unbindSalesMan takes that same type, so an item
     * from a list can feed either call.
     */
    @POST("agent/addSalesMan")
    suspend fun addSalesMan(@Body body: AgentBusinessMan): CommonResponseV1<CommonBlankRequest>//添加业务员

    /**
     * Removes a salesman using the same AgentBusinessMan body as addSalesMan.
     */
    @POST("agent/unbindSalesMan")
    suspend fun unbindSalesMan(@Body body: AgentBusinessMan): CommonResponseV1<CommonBlankRequest>//解绑业务员

    /**
     * One of two overloads named queryPageData. Kotlin picks this one when the argument is a Page
     * and the other when it is a QueryPayeeBillBean. The two hit unrelated paths and return
     * unrelated types.
     */
    @POST("noticeManageinfo/queryPageData/v2")
    suspend fun queryPageData(@Body body: Page): CommonResponseV1<List<MessageCenterBean>>//消息列表

    /**
     * The path string is what the server receives. Renaming the method changes nothing on the
     * wire.
     */
    @POST("noticeManageinfo/daleteByNoticeId/v2")
    suspend fun deleteByNoticeId(@Body body: MessageRequest): CommonResponseV1<CommonBlankRequest>//删除消息

    /**
     * Overload of queryPageData chosen for a QueryPayeeBillBean argument. It posts to mercRegister
     * and returns a QueryPageDataResponseBean, not a message list.
     */
    @POST("mercRegister/queryPageData")
    suspend fun queryPageData(@Body body: QueryPayeeBillBean): CommonResponseV1<QueryPageDataResponseBean>//自然人品牌分页查询

    /**
     * Takes the same MessageRequest as deleteByNoticeId and returns a single MessageCenterBean.
     */
    @POST("noticeManageinfo/selectByNoticeId/v2")
    suspend fun selectByNoticeId(@Body body: MessageRequest): CommonResponseV1<MessageCenterBean>//消息详情

    /**
     * The payload is a bare Int inside the wrapper.
     */
    @POST("noticeManageinfo/selectUnreadNoticeNub/v2")
    suspend fun selectUnreadNoticeNub(): CommonResponseV1<Int>//未读条数

    /**
     * Returns a list of MessageCenterBean, while selectNotice below returns a single one.
     */
    @POST("noticeManageinfo/selectNewNotice/v2")
    suspend fun selectNewNotice(): CommonResponseV1<List<MessageCenterBean>>//通知最新消息

    /**
     * Returns one MessageCenterBean rather than a list, under the same v2 notice path family.
     */
    @POST("noticeManageinfo/selectNotice/v2")
    suspend fun selectNotice(): CommonResponseV1<MessageCenterBean>//通知最新消息

    /**
     * Uses the noticeInfo path without the v2 suffix that the message-center calls above carry. It
     * returns NoticeInfoListResponseBean items.
     */
    @POST("noticeInfo/queryNoticeInfoList")
    suspend fun queryNoticeInfoList(): CommonResponseV1<List<NoticeInfoListResponseBean>>//公告列表

    /**
     * 登录之前调用的广告接口
     */
    @Headers("check_token:check")
    @POST("advertisement/queryByNoJuris")
    suspend fun querySplashAdvertisementInfo(@Body body: AdvertisingNoJurisRequest): CommonResponseV1<List<AdvertisingBean>>

    /**
     * 获取账单类型
     */
    @POST("agentBill/getAcctType")
    suspend fun getAcctType(): CommonResponseV1<AcctTypeFatherBean>

    /**
     * 枚举类型获取账单类型
     */
    @POST("agentBill/getAcctTypeEnum")
    suspend fun getAcctTypeEnum(): CommonResponseV1<List<AcctTypeBean>>

    /**
     * 获取代理商账单
     */
    @POST("agentBill/queryAgentBillList")
    suspend fun queryAgentBillList(@Body body: AgentBillRequest): CommonResponseV1<List<AgentBillBean>>

    /**
     * 提交申请提现
     */
    @POST("agent/account/applyWithdraw")
    suspend fun applyWithdraw(@Body body: ApplyWithdrawRequest): CommonResponseV1<String>

    /**
     * 预提现
     */
    @POST("agent/account/preWithdraw")
    suspend fun preWithdraw(@Body body: PreWithdrawRequest): CommonResponseV1<PreWithdrawBean>

    /**
     * 首頁物料展示
     */
    @POST("share/material/queryShareMaterial")
    suspend fun queryShareMaterial(@Body body: CommonRequest<ShareMaterial>): CommonResponseV1<ShareMaterialFather>

    /**
     * Empty-body POST returning a list of rotation-chart items.
     */
    @POST("agent/activity/queryRotationChart")
    suspend fun queryRotationChart(): CommonResponseV1<List<QueryRotationChartResponseBean>>

    /**
     * Takes the same SelectAllActivityRewardRequestBean as selectAllActivityReward, but decodes
     * into QueryActivityListItem.
     */
    @POST("agent/activity/queryActivityList")
    suspend fun queryActivityList(@Body body: SelectAllActivityRewardRequestBean): CommonResponseV1<QueryActivityListItem>

    /**
     * Posts a QueryHotActivityRequest and returns a QueryHotActivityResponse.
     */
    @POST("agent/activity/queryHotActivity")
    suspend fun queryHotActivity(@Body body: QueryHotActivityRequest): CommonResponseV1<QueryHotActivityResponse>

    /**
     * This and the next two calls share QueryTradePaymentRequest and QueryTradePaymentResponse.
     * The path alone picks direct, reward or group figures.
     */
    @POST("merchantPerformance/queryDirectMerchantPerformance")
    suspend fun queryDirectMerchantPerformance(@Body body: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    /**
     * Same types as the direct query, on the reward path.
     */
    @POST("merchantPerformance/queryRewardMerchantPerformance")
    suspend fun queryRewardMerchantPerformance(@Body body: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    /**
     * Same types as the direct query, on the group path.
     */
    @POST("merchantPerformance/queryGroupPerformance")
    suspend fun queryGroupPerformance(@Body body: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    /**
     * Shares QueryTradePaymentDetailRequest with queryPerformanceDetailList. This one returns a
     * single detail object, the other a list.
     */
    @POST("merchantPerformance/queryPerformanceDetail")
    suspend fun queryPerformanceDetail(@Body body: QueryTradePaymentDetailRequest): CommonResponseV1<QueryTradePaymentDetailResponse>

    /**
     * Same request as queryPerformanceDetail, but the payload is a list.
     */
    @POST("merchantPerformance/queryPerformanceDetailList")
    suspend fun queryPerformanceDetailList(@Body body: QueryTradePaymentDetailRequest): CommonResponseV1<List<QueryPerformanceDetailListResponse>>

    /**
     * Sends the image inside a serialized UploadImageRequest rather than as multipart parts, and
     * without ParamNotEncrypt. The reply is an UploadImageBean, not the plain String that
     * uploadImage returns.
     */
    @POST("mobile/chat/base64/imgUpload")
    suspend fun uploadImageV2(@Body body: UploadImageRequest): CommonResponseV1<UploadImageBean>

    /**
     * Posts a JPushDeviceBindRequest and returns a String payload.
     */
    @POST("mobile/chat/jpushUniqueIdenti")
    suspend fun jPushRegistrationIdBind(@Body body: JPushDeviceBindRequest): CommonResponseV1<String>

    /**
     * The method name differs from the queryAllActivity path it calls. The payload is a list of
     * QueryAgentActivityResponseItem.
     */
    @POST("agent/activity/queryAllActivity")
    suspend fun queryAgentActivity(): CommonResponseV1<List<QueryAgentActivityResponseItem>>

    /**
     * Empty-body POST whose payload type is SettlementAccountInfoBean, whatever the method name
     * says.
     */
    @POST("agent/getAgentBankInfo")
    suspend fun getAgentBankInfo(): CommonResponseV1<SettlementAccountInfoBean>

    /**
     * GET with the shop id in the URL. For example, shopId "S1" requests
     * merchantMy/queryMerchantDetail?shopId=S1, and reserved characters are percent-encoded.
     */
    @GET("merchantMy/queryMerchantDetail")
    suspend fun queryMerchantDetail(
        @Query("shopId") shopId: String
    ): CommonResponseV1<MerchantDetailResponse>

    /**
     * Query parameters follow declaration order. For example, ("S1", "2") requests
     * agentMerchant/detailInfo?shopId=S1&shopType=2, and an empty string still sends the key with
     * an empty value.
     */
    @GET("agentMerchant/detailInfo")
    suspend fun queryVerifyDetailInfo(
        @Query("shopId") shopId: String,
        @Query("shopType") shopType: String
    ): CommonResponseV1<QueryVerifyDetailInfoResponseBean>

    /**
     * GET that sends shopId and settleAccountType as query parameters and decodes into
     * AgentBankInfo.
     */
    @GET("merchantbindcards/getMerchantSettleCardInfo")
    suspend fun getMerchantSettleCardInfo(
        @Query("shopId") shopId: String,
        @Query("settleAccountType") settleAccountType: String
    ): CommonResponseV1<AgentBankInfo>

    /**
     * Sends supportType as the only query parameter and returns an MCCInfoList.
     */
    @GET("agentMerchant/mccCodeInfo")
    suspend fun getMccInfo(@Query("supportType") supportType: String): CommonResponseV1<MCCInfoList>

    /**
     * ProvinceBean serves as both the request body and the element type of the returned list.
     */
    @POST("city/getProvince")
    suspend fun getProvinceInfo(@Body body: ProvinceBean): CommonResponseV1<List<ProvinceBean>>

    /**
     * This and the next two calls share BranchBankRequest and BranchBankResponse, so one request
     * object can be sent to any of the three paths.
     */
    @POST("common/queryBranchBankInfoAll")
    suspend fun queryBranchBankInfoAll(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    /**
     * Same types as queryBranchBankInfoAll, on the bank-info path.
     */
    @POST("common/queryBankInfoTmpAll")
    suspend fun queryBankInfoTmpAll(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    /**
     * Same types again, under the appAuth path.
     */
    @POST("appAuth/queryBranchBank")
    suspend fun queryBranchBank(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    /**
     * 商户详情账户信息界面数据刷新
     */
    @POST("tradeTotal/queryBillDetail")
    suspend fun queryBillDetail(@Body body: QueryBillDetailBean): CommonResponseV1<QueryBillDetailResponseBean>

    /**
     * 收款账单查询
     */
    @POST("tradeTotal/queryPayeeBill")
    suspend fun queryPayeeBill(@Body body: QueryPayeeBillBean): CommonResponseV1<QueryPayeeBillResponseBean>

    /**
     * 代理商业绩明细，交易量查询后台
     */
    @GET("agent/achievement/queryTotalDetail")
    suspend fun achievementQueryTotalDetail(
        @Query("tradeDate") tradeDate: String
    ): CommonResponseV1<AchievementQueryTotalDetailResponse>

    /**
     * 添加分组绑定卡 提交参数
     */
    @POST("merchantbindcards/bindCard")
    suspend fun addBankPubCard(@Body body: BankPubCardInfoRequest): CommonResponseV1<BankPubCardInfoBean>

    /**
     * 企业卡校验 b
     */
    @POST("merchantbindcards/checkCorporateCard")
    suspend fun commonCardCheck(@Body body: BankPubCheckRequest): CommonResponseV1<BankPubCheckBean>

    /**
     * An agent-side corporate card check with its own request and response types, separate from
     * the BankPubCheckRequest used by commonCardCheck.
     */
    @POST("agent/orgCheckCorporateCard")
    suspend fun orgCheckCorporateCard(@Body body: CheckCorporateCardRequest): CommonResponseV1<CheckCorporateCardBean>

    /**
     * 对公卡列表
     */
    @GET("merchantbindcards/cardCommonList")
    suspend fun cardCommonList(@Query("shopId") shopId: String): CommonResponseV1<List<BankPubCardInfoResponse>>

    /**
     * Empty-body POST returning QueryAgentStarRateDetailBean.
     */
    @POST("settleRate/queryAgentStarRateDetail")
    suspend fun queryAgentStarRateDetail(): CommonResponseV1<QueryAgentStarRateDetailBean>

    /**
     * Posts a TerminalUnBindRequest, which is a different type from the TerminalBindRequest used
     * by devBind and devBindCard.
     */
    @POST("device/unbindMerchantTerminal")
    suspend fun unBind(@Body body: TerminalUnBindRequest): CommonResponseV1<CommonBlankRequest>

    //直联总监接口-----------------------------------------------------------------
    @POST("agent/activity/selectAllActivityReward")
    suspend fun selectAllActivityReward(@Body body: SelectAllActivityRewardRequestBean): CommonResponseV1<SelectAllActivityRewardResponseBean>

    /**
     * 获取代理商升级激活信息
     */
    @POST("agent/auth/getUpgradeAcInfo")
    suspend fun getUpgradeAcInfo(): CommonResponseV1<TbAgentStarActivity>


    /**
     * 获取用户费率
     */
    @POST("mobile/chat/getMercRateInfo")
    suspend fun getMercRateInfo(@Body body: ShopIdRequest): CommonResponseV1<RateInfoResponse>

    /**
     * 修改用户费率
     */
    @POST("mobile/chat/updMercRateInfo")
    suspend fun updMercRateInfo(@Body body: RateInfoResponse): CommonResponseV1<CommonBlankRequest>

    /**
     * 港卡绑定费率申请
     */
    @POST("mobile/chat/updateMercRateInfoHK")
    suspend fun updMercRateInfoHK(@Body body: RateInfoResponse): CommonResponseV1<CommonBlankRequest>

    /**
     * 查询设备绑定结果
     */
    @POST("device/selectDeviceBind")
    suspend fun selectDeviceBind(@Body body: SelectDeviceBindRequestBean): CommonResponseV1<SelectDeviceBindResonseBean>

    /**
     * 交易量查询
     */
    @POST("agent/statistics/queryTransNum")
    suspend fun queryTransNum(@Body body: QueryTransNumRequestBean): CommonResponseV1<QeryTransNumResponseBean>

    /**
     * 开启绑定刷卡申请
     */
    @POST("agentMerchant/device/openBindBrushCard")
    suspend fun openBindBrushCard(@Body body: OpenBindBrushCardRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * 代理商历史物料查询
     */
    @POST("source/material/queryHisSourceMaterial")
    suspend fun queryHisSourceMaterial(@Body body: QueryHisSourceMaterialRequest): CommonResponseV1<QueryHisSourceMaterialResponse>

    /**
     * 代理商当前物料查询
     */
    @POST("source/material/querySourceMaterial")
    suspend fun querySourceMaterial(@Body body: QuerySourceMaterialRequest): CommonResponseV1<QuerySourceMaterialResponse>

    /**
     * 首页C端商户数和产品类型商户数量统计
     */
    @POST("agentCount/queryHomeCount")
    suspend fun queryHomeCount(@Body body: QueryHomeCountRequest): CommonResponseV1<QueryHomeCountBean>

    /**
     * 总监获取统计信息
     */
    @POST("mercRegister/getDayOrMonthTotal")
    suspend fun getDayOrMonthTotal(@Body body: getDayOrMonthTotalBean): CommonResponseV1<QueryPageDataResponseResponseItemBean>

    /**
     * Posts a DayTradeRequest to agentStatistics/trade and returns a DayTradeBean.
     */
    @POST("agentStatistics/trade")
    suspend fun dayTrade(@Body body: DayTradeRequest): CommonResponseV1<DayTradeBean>

    /**
     * Sibling of dayTrade on the input path, with its own DayInputRequest and DayInputBean types.
     */
    @POST("agentStatistics/input")
    suspend fun dayInput(@Body body: DayInputRequest): CommonResponseV1<DayInputBean>

    // 星级结算费率查询
    @POST("settleRate/queryMyStarSettleRate")
    suspend fun queryMyStarSettleRate(): CommonResponseV1<MyStarSettleRateBean>
}
