/*
 * Serves the home screen by running each backend request from XsApiRepository through the base
 * class's apiCall helper and handing the result to the caller's callback. Most methods only
 * forward data; three also have side effects: queryAgentBasicInfo copies the agent's profile into
 * the global XsConstant.AppConfig, jPushRegistrationIdBind registers the device's push ID, and the
 * two H5 methods check for a newer web bundle and download it into the app's files directory. The
 * only state held here is the repository instance, so calls need no set order.
 */
package com.xs.wfm.ui.main.fragment

import cn.jpush.android.api.JPushInterface
import com.meituan.android.walle.WalleChannelReader
import com.xs.template.UenApp
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.CommonRequest
import com.xs.wfm.bean.DayInputBean
import com.xs.wfm.bean.DayInputRequest
import com.xs.wfm.bean.DayTradeBean
import com.xs.wfm.bean.DayTradeRequest
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.HomeStatisticsResponse
import com.xs.wfm.bean.HomeTradeRequest
import com.xs.wfm.bean.JPushDeviceBindRequest
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.bean.OperationMenuBean
import com.xs.wfm.bean.PerformanceAmountResponse
import com.xs.wfm.bean.QueryHomeCountBean
import com.xs.wfm.bean.QueryHomeCountRequest
import com.xs.wfm.bean.ShareMaterial
import com.xs.wfm.bean.ShareMaterialFather
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionH5Request
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.util.webviewUtil.DownloadUtil

class HomeViewModelV2 : BaseViewModel() {
    /**
     * One repository per view model; every request method below goes through it.
     */
    private val repoRepository = XsApiRepository()

    fun dayInput(data: DayInputRequest, onSuccess: (t: DayInputBean?) -> Unit) {
        apiCall(false, false, {
            repoRepository.dayInput(data)
        }, onSuccess = { onSuccess(it) })
    }

    fun dayTrade(data: DayTradeRequest, onSuccess: (t: DayTradeBean?) -> Unit) {
        apiCall(
            false,
            false, { repoRepository.dayTrade(data) }, onSuccess = { onSuccess(it) }
        )
    }

    /**
     * toMutableList copies the returned list so the caller gets a list it can change; a null
     * response stays null.
     */
    fun queryNoticeInfoList(onSuccess: (t: MutableList<NoticeInfoListResponseBean>?) -> Unit) {
        apiCall(
            false,
            false,
            { repoRepository.queryNoticeInfoList() },
            onSuccess = { onSuccess(it?.toMutableList()) }
        )
    }

    fun operationMenu(onSuccess: (t: OperationMenuBean?) -> Unit) {
        apiCall(
            false,
            false,
            { repoRepository.operationMenu() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * Failures go to onError; on success the caller's callback runs first, and then the profile
     * fields are written into XsConstant.AppConfig, so code inside onSuccess that reads AppConfig
     * still sees the previous values.
     */
    fun queryAgentBasicInfo(onSuccess: (t: AgentBasicInfoData?) -> Unit, onError: (e: ErrorMessage) -> Unit) {
        apiCall(
            false,
            false, {
                repoRepository.queryAgentBasicInfo()
            }, { onError(it) }, onSuccess = {
                onSuccess(it)
                XsConstant.AppConfig.userName = it?.userName
                XsConstant.AppConfig.busContact = it?.busContact
                XsConstant.AppConfig.busPhone = it?.busPhone
                XsConstant.AppConfig.email = it?.email
                XsConstant.AppConfig.shopName = it?.orgName
                //推荐码
                XsConstant.AppConfig.recommendationCode = it?.recommendationCode
            })
    }

    /**
     * Like queryNoticeInfoList, this converts the result to a mutable copy, and it also forwards
     * errors to the caller.
     */
    fun menuList(onSuccess: (t: MutableList<HomeMenuData>?) -> Unit, onError: (e: ErrorMessage) -> Unit) {
        apiCall(
            false,
            false,
            { repoRepository.menuList() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it?.toMutableList()) }
        )
    }

    fun queryHomeStatistics(data: HomeTradeRequest, onSuccess: (t: HomeStatisticsResponse?) -> Unit) {
        apiCall(
            false,
            false, { repoRepository.queryHomeStatistics(data) }, onSuccess = { onSuccess(it) }
        )
    }

    fun queryPerformanceAmount(onSuccess: (t: PerformanceAmountResponse?) -> Unit) {
        apiCall(
            false,
            false, { repoRepository.queryPerformanceAmount() }, onSuccess = { onSuccess(it) }
        )
    }

    fun queryMerchant(onSuccess: (t: PerformanceAmountResponse?) -> Unit) {
        apiCall(
            false,
            false, { repoRepository.queryMerchant() }, onSuccess = { onSuccess(it) }
        )
    }

    /**
     * Nothing is sent while the push SDK has not yet produced a registration ID (empty string). A
     * failed bind is only logged, so onSuccess runs only after the server accepts the ID.
     */
    fun jPushRegistrationIdBind(onSuccess: () -> Unit) {
        val rid = JPushInterface.getRegistrationID(App.instance.applicationContext)
        KLog.e("极光推送RID：${rid}")
        if (rid.isNotEmpty()) {
            apiCall(
                false,
                false,
                { repoRepository.jPushRegistrationIdBind(JPushDeviceBindRequest("1", rid)) },
                onError = { KLog.e("极光推送RID绑定失败：${rid}") },
                onSuccess = {
                    KLog.e("极光推送RID绑定成功：${rid}")
                    onSuccess()
                }
            )
        }
    }

    /**
     * The fourth argument is in the position queryAgentBasicInfo uses for its error handler, so
     * failures here reach an empty lambda and the caller is not told.
     */
    fun getUpgradeAcInfo(onSuccess: (t: TbAgentStarActivity?) -> Unit) {
        apiCall(
            false,
            false,
            { repoRepository.getUpgradeAcInfo() },
            {},
            { onSuccess(it) }
        )
    }

    /**
     * h5资源更新
     */
    fun getH5Resource() {
        // A missing or empty channel from the APK becomes "default", which the when below maps to
        // "0".
        var channelId: String? = WalleChannelReader.getChannel(UenApp.application)
        KLog.w("why", "当前渠道信息：" + channelId)
        if (channelId.isNullOrEmpty()) {
            channelId = "default"
        }
        // Turns the store name into the numeric code sent to the server: "xiaomi" gives "3", and
        // any name not listed gives "0".
        val channel = when (channelId) {
            "huawei" -> "1"
            "yingyongbao" -> "2"
            "xiaomi" -> "3"
            "oppo" -> "4"
            "vivo" -> "5"
            else -> "0"
        }
        // The server's reply decides whether a new H5 bundle is downloaded.
        apiCall(
            false,
            false,
            { repoRepository.updateVersionH5(VersionH5Request(AppConfig.clientVersion, null, channel = channel)) },
            onSuccess = { info ->
                if (!info?.h5Version.isNullOrBlank()) {
                    // The reported H5 version is saved under this key whenever it is not blank,
                    // even if no download follows.
                    SpHelper.saveValue("webview_projecth5version", info?.h5Version.toString())
                }
                when (info?.state) {
                    "1" -> {
                        // Only state "1" starts a download, and only when both the link and the
                        // MD5 are present; the file name is the text after the last slash, so a
                        // link ending in "/web/h5.zip" is saved as "h5.zip".
                        if (info?.projectH5Link.isNullOrEmpty() || info?.projectH5Md5.isNullOrEmpty()) return@apiCall
                        //开始下载
                        DownloadUtil.getInstance().downloadWebResources(
                            App.instance.applicationContext,
                            info?.projectH5Link,
                            App.instance.applicationContext.filesDir.absolutePath + "/zhuduan/webviewdownload",
                            info?.projectH5Link!!.substring(info?.projectH5Link!!.lastIndexOf("/") + 1),
                            info?.projectH5Md5.toString()
                        )

                    }
                    "3" -> {
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Passes the caller's loading flag as the first apiCall argument, where most other methods
     * pass false.
     */
    fun queryShareMaterial(
        body: CommonRequest<ShareMaterial>,
        onSuccess: (t: ShareMaterialFather?) -> Unit,
        loading: Boolean = false
    ) {
        apiCall(
            loading,
            false,
            { repoRepository.queryShareMaterial(body) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * Uses the same loading-flag handling as queryShareMaterial.
     */
    fun queryHomeCount(body: QueryHomeCountRequest, onSuccess: (t: QueryHomeCountBean?) -> Unit, loading: Boolean = false) {
        apiCall(
            loading,
            false,
            { repoRepository.queryHomeCount(body) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * Errors are ignored. A reply without both a link and an MD5 ends the callback without
     * downloading.
     */
    fun getH5ResourceNew() {
        apiCall(
            false,
            false,
            { repoRepository.updateVersion(VersionRequest(AppConfig.clientVersion, "0", "1", null, "2")) },
            onError = {},
            onSuccess = {
                if (it?.projectH5Link.isNullOrEmpty() || it?.projectH5Md5.isNullOrEmpty()) return@apiCall
                downloadPreH5Resource(it)
            })
    }

    /**
     * Writes to the same folder as getH5Resource and names the file the same way. The !! operators
     * depend on the caller having already checked that projectH5Link is not empty.
     */
    private fun downloadPreH5Resource(bean: VersionBean?) {
        DownloadUtil.getInstance().downloadWebResources(
            App.instance.applicationContext,
            bean?.projectH5Link,
            App.instance.applicationContext.filesDir.absolutePath + "/zhuduan/webviewdownload",
            bean?.projectH5Link!!.substring(bean?.projectH5Link!!.lastIndexOf("/") + 1),
            bean?.projectH5Md5.toString()
        )
    }
}
