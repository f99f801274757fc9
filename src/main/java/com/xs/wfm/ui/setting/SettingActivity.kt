/*
 * Shows a settings screen as a RecyclerView of ItemSettingBean rows, where the rows depend on the
 * user's role and on a server reply. Each onResume calls checkIsWithDrawPwd, which calls
 * XsApiRepository.isWithDrawPwd, refills the shared settingItemList on both the failure and the
 * reply path, and hands it to adapterTop. adapterTop binds each row's flags to view visibility. It
 * routes taps by comparing the row title with string resources, which opens password, agreement or
 * web screens, clears H5 resources, or shows the logout dialog. Logout wipes preferences, H5
 * files, caches and open activities, then restarts at SplashActivity.
 */
package com.xs.wfm.ui.setting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.xs.template.UenApp
import com.xs.template.base.BaseAdapter
import com.xs.template.base.UenBaseActivity
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.ItemSettingBean
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.SplashActivity
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.ui.setting.password.ChangePasswordActivity
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.util.CacheDataManager
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.webviewUtil.FileDataUtils
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * @Description: 设置页面
 */
class SettingActivity : UenBaseActivity() {
    /**
     * Assigned in initView and read only by the clear-H5 tap, so a tap must come after initView or
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * One list is reused for every response: each path clears it before adding rows, so repeated
     * onResume calls never stack duplicate rows, and the same object is passed to
     * adapterTop.setData each time.
     */
    private var settingItemList = mutableListOf<ItemSettingBean>()

    /**
     * One repository instance per activity, used only for the withdrawal-password check.
     */
    private val repoRepository = XsApiRepository()

    override fun initView() {
        setTitleText("设置")
        initRecyclerView()
        // Calling create on the factory directly builds a new LoginViewModel each time initView
        // runs, instead of taking one from a ViewModelStore.
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(LoginViewModel::class.java)
    }

    /**
     * The check runs every time the screen comes back to the front, so the rows show the latest
     * server state after a password screen closes.
     */
    override fun onResume() {
        super.onResume()
        checkIsWithDrawPwd()
    }

    // 是否设置密码
    private fun checkIsWithDrawPwd() {
        // The first lambda makes the request, the one taking errorMsg handles failure and the one
        // taking successMsg handles the reply. On failure a non-salesman sees all three
        // money-password rows (forget, change and set) together, because the reply that picks
        // between them is not available.
        apiCall(false, false,
            { repoRepository.isWithDrawPwd() },
            { errorMsg ->
                settingItemList.clear()
                // Salesman accounts get only four rows: change login password, the second privacy
                // agreement, the version and logout. They get no money-password rows and no
                // H5-clearing row.
                if (isSalesmanRole()) {
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_change_login_pwd)
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_privacy_agreement2)
                        )
                    )
                    // Version row: the content reads "V" plus AppConfig.clientVersion, so a
                    // clientVersion of 1.2.0 shows "V1.2.0". The arrow is hidden, and a tap hits
                    // an empty branch in the click handler.
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_app_version),
                            content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                        )
                    )
                    // The logout row passes a positional true and hides the arrow. Its title must
                    // match setting_logout for the tap to open exitDialog.
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_logout),
                            true, isShowImg = false
                        )
                    )
                } else {
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_change_login_pwd)
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_forget_money_pwd)
                        )
                    )
                    // isShowPadding12Dp = false makes the binding show the 2px spacer instead of
                    // the 12dp one for this row only.
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_change_money_pwd),
                            isShowPadding12Dp = false
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_set_money_pwd)
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_privacy_agreement2)
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_clear_h5_resource)
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_app_version),
                            content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                        )
                    )
                    settingItemList.add(
                        ItemSettingBean(
                            resources.getString(R.string.setting_logout),
                            true, isShowImg = false
                        )
                    )
                }
                // Pushes the rebuilt list to the adapter. Without this call the cleared list would
                // not reach the screen.
                adapterTop.setData(settingItemList)
            },
            { successMsg ->
                KLog.e("需要根据接口状态进行判断$successMsg")
                // "Y" (marked 是) gives forget and change money-password rows, and "N" (marked 否)
                // gives the set money-password row instead. Any other reply leaves the list and
                // adapter untouched: the screen keeps what an earlier onResume showed, or stays
                // empty on first load.
                when (successMsg) {
                    "Y" -> { // 是
                        settingItemList.clear()//先清空里面数据，然后再根据状态创建新数据
                        //1.账号设置
                        settingItemList.clear()
                        if (isSalesmanRole()) {
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_change_login_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_privacy_agreement2)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_app_version),
                                    content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_logout),
                                    true, isShowImg = false
                                )
                            )
                        } else {
                            // Non-salesman "Y" order: change login password, forget money
                            // password, change money password, privacy agreement, clear H5,
                            // version, logout.
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_change_login_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_forget_money_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_change_money_pwd),
                                    isShowPadding12Dp = false
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_privacy_agreement2)
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_clear_h5_resource)
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_app_version),
                                    content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_logout),
                                    true, isShowImg = false
                                )
                            )
                        }
                        // Both "Y" role branches share this single setData call.
                        adapterTop.setData(settingItemList)
                    }
                    "N" -> { // 否
                        settingItemList.clear()//先清空里面数据，然后再根据状态创建新数据
                        //1.账号设置
                        if (isSalesmanRole()) {
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_change_login_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_privacy_agreement2)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_app_version),
                                    content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_logout),
                                    true, isShowImg = false
                                )
                            )
                        } else {
                            // Non-salesman "N" order: change login password, set money password,
                            // privacy agreement, clear H5, version, logout. It is the same as "Y"
                            // but with set replacing forget and change.
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_change_login_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_set_money_pwd)
                                )
                            )

                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_privacy_agreement2)
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_clear_h5_resource)
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_app_version),
                                    content = "V" + AppConfig.clientVersion, isShowImg = false, isShowContent = true
                                )
                            )
                            settingItemList.add(
                                ItemSettingBean(
                                    resources.getString(R.string.setting_logout),
                                    true, isShowImg = false
                                )
                            )
                        }

                        // Same list object again, so the adapter always holds settingItemList,
                        // never a copy made here.
                        adapterTop.setData(settingItemList)
                    }
                    else -> {

                    }
                }
            })
    }

    /**
     * A vertical LinearLayoutManager lists the rows top to bottom. adapterTop is a property built
     * when the activity object is constructed, so it already exists when this runs.
     */
    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this@SettingActivity)
        rv_setting.layoutManager = mLayoutManager
        rv_setting.adapter = adapterTop
    }

    /**
     * A single anonymous BaseAdapter serves all rows. Each row's look comes only from its
     * ItemSettingBean flags, and its action comes only from its title text.
     */
    private val adapterTop =
        object : BaseAdapter<ItemSettingBean>() {
            override fun onBindViewHolderImpl(
                holder: BaseViewHolder,
                position: Int,
                t: ItemSettingBean
            ) {
                //标题view
                val tvSettingTitle = holder.getView<TextView>(R.id.tv_setting_title)
                // The title is set on every bind. Gravity is set in both branches so a recycled
                // holder never keeps the alignment of a previous row.
                tvSettingTitle?.text = t.settingTitle
                if (t.isTitleCenter) {
                    tvSettingTitle?.gravity = Gravity.CENTER
                } else {
                    tvSettingTitle?.gravity = Gravity.LEFT
                }

                //内容view
                val tvSettingContent = holder.getView<TextView>(R.id.tv_setting_content)
                // Visibility and text are set in both branches. Clearing the text when hidden
                // stops a recycled holder from carrying another row's content.
                if (t.isShowContent) {
                    tvSettingContent?.visibility = View.VISIBLE
                    tvSettingContent?.text = t.content
                } else {
                    tvSettingContent?.visibility = View.GONE
                    tvSettingContent?.text = ""
                }

                //右边的箭头
                val ivArrow = holder.getView<ImageView>(R.id.iv_setting_right)
                // The arrow is set visible or gone on every bind, again so recycled holders stay
                // correct.
                if (t.isShowImg) {
                    ivArrow?.visibility = View.VISIBLE
                } else {
                    ivArrow?.visibility = View.GONE
                }

                //左右边距12dp或者2px
                val view12 = holder.getView<View>(R.id.view_padding_12dp)
                val view2 = holder.getView<View>(R.id.view_padding_2px)
                // Exactly one of the two spacer views is visible per row: 12dp when the flag is
                // true, 2px when it is false.
                if (t.isShowPadding12Dp) {
                    view12?.visibility = View.VISIBLE
                    view2?.visibility = View.GONE
                } else {
                    view12?.visibility = View.GONE
                    view2?.visibility = View.VISIBLE
                }


                //每一项
                val llSettingItem = holder.getView<LinearLayout>(R.id.ll_setting_item)
                // The click listener is attached on every bind and captures this row's bean t, so
                // the action follows the row bound to the holder at that moment.
                llSettingItem?.click {
                    // Branches compare the title with resource strings read at tap time and are
                    // checked top to bottom, and the first equal string wins. Titles must
                    // therefore be distinct, and a row whose title matches no branch does nothing
                    // when tapped.
                    when (t.settingTitle) {
                        //修改登录
                        resources.getString(R.string.setting_change_login_pwd) -> {
                            // Opens the login-password change screen with no extras.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                ChangePasswordActivity::class.java,
                                emptyArray()
                            )
                        }
                        //忘记资金密码
                        resources.getString(R.string.setting_forget_money_pwd) -> {
                            // Type 2 is passed as an Int, per the inline comment meaning forget
                            // money password, and the same screen reads this key for all three
                            // money-password flows.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                SettingOrForgetPasswordActivity::class.java,
                                //KEY_SETTING_OR_FORGET_PASSWORD_TYPE  “1” 设置资金密码，“2”忘记资金密码，“3”修改资金密码
                                arrayOf("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 2)
                            )
                        }
                        //修改资金密码
                        resources.getString(R.string.setting_change_money_pwd) -> {
                            // Type 3 opens the same screen in its change-money-password mode.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                SettingOrForgetPasswordActivity::class.java,
                                //KEY_SETTING_OR_FORGET_PASSWORD_TYPE  “1” 设置资金密码，“2”忘记资金密码，“3”修改资金密码
                                arrayOf("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 3)
                            )
                        }
                        //设置资金密码
                        resources.getString(R.string.setting_set_money_pwd) -> {
                            // Type 1 opens the same screen in its set-money-password mode.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                SettingOrForgetPasswordActivity::class.java,
                                //KEY_SETTING_OR_FORGET_PASSWORD_TYPE  “1” 设置资金密码，“2”忘记资金密码，“3”修改资金密码
                                arrayOf("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 1)
                            )
                        }
                        //隐私协议
                        resources.getString(R.string.setting_privacy_agreement) -> {
                            // Opens the web screen with the router's privacy-policy URL, a visible
                            // title bar and the matching resource string as the title text.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                WfmWebviewActivity::class.java,
                                arrayOf(
                                    "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
                                    "show_title_bar" to true,
                                    "SHOW_TITLE_CONTENT" to resources.getString(R.string.setting_privacy_agreement)
                                )
                            )
                        }
                        // The second privacy-agreement title, which is the one the rows above use,
                        // opens AgreementActivity with no extras.
                        resources.getString(R.string.setting_privacy_agreement2) -> {
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                AgreementActivity::class.java,
                                emptyArray()
                            )
                        }
                        //用户协议
                        resources.getString(R.string.setting_user_agreement) -> {
                            // Same web screen as the privacy branch, but with the user-agreement
                            // URL and title.
                            AnkoInternals.internalStartActivity(
                                this@SettingActivity,
                                WfmWebviewActivity::class.java,
                                arrayOf(
                                    "url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT),
                                    "show_title_bar" to true,
                                    "SHOW_TITLE_CONTENT" to resources.getString(R.string.setting_user_agreement)
                                )
                            )
                        }
                        //软件版本号
                        resources.getString(R.string.setting_app_version) -> {

                        }
                        //清除H5资源
                        resources.getString(R.string.setting_clear_h5_resource) -> {
                            // Local H5 state is wiped first, then getH5Resource is asked for
                            // again. The toast is posted on rv_setting to run 500 ms later on the
                            // main thread; the shown code does not wait for getH5Resource before
                            // showing it.
                            clearH5Resource()
                            viewModel.getH5Resource()
                            rv_setting.postDelayed({ showToast("清除成功") }, 500)
                        }
                        //退出
                        resources.getString(R.string.setting_logout) -> {
                            exitDialog()
                        }
                    }
                }
            }

            // Every row uses item_setting regardless of viewType, so the ids looked up in
            // onBindViewHolderImpl must all exist in that layout.
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_setting
            }
        }


    /**
     * * @Description: 退出登录对话框
     */
    fun exitDialog() {
        // hint_exit must contain tvCancel and tvConfirm TextViews: the casts are non-null, so a
        // missing or differently typed view throws when the dialog is handled.
        val dialog = CommonDialog(
            this@SettingActivity, R.style.UenCommonDialog, R.layout.hint_exit
        )
        // Cancel only dismisses. Confirm dismisses and then performs the full logout sequence
        // below.
        dialog.handle { d, v ->
            (v.findViewById<View>(R.id.tvCancel) as TextView).click {
                d.dismiss()
            }
            (v.findViewById<View>(R.id.tvConfirm) as TextView).click {
                d.dismiss()
                //1.清除本地所有缓存数据
                SpHelper.clear()
                SpHelper.saveValue("privacy_agreement", false)
                // Same H5 wipe as the menu item: both version keys and the local H5 folder.
                clearH5Resource()
                CacheDataManager.clearAllCache(UenApp.application)
                //2.销毁所有Activity
                UenApp.removeAll()
                DataCacheManager.clear()
                //3.跳转至登录界面
                val intent = Intent(UenApp.application, SplashActivity::class.java)
                // startActivity is called on this Activity, so no new-task flag is needed even
                // though the Intent was built with the application context.
                startActivity(intent)
                // finish closes this screen in case it is still open after removeAll.
                finish()
            }
        }
        dialog.show()
    }

    /**
     * 清除H5资源
     */
    fun clearH5Resource() {
        // h5版本号
        SpHelper.saveValue("wfm-hybrid-h5", "")
        // Both H5 version keys are set to an empty string instead of being removed, so later reads
        // get "" rather than a missing value.
        SpHelper.saveValue("mall-h5", "")
        // Deletes the folder of that name under the app's internal filesDir. Only that directory
        // is touched, not the rest of filesDir.
        FileDataUtils.newInstance(UenApp.application)
            .deleteDir("${UenApp.application.filesDir.absolutePath}/zhuduan")
    }


    /**
     * 获取app 的 versionCode
     */
    private fun getAppVersionCode(context: Context): Long {
        // Starts at 0, which is what the caller gets if the package lookup fails.
        var appVersionCode: Long = 0
        try {
            val packageInfo: PackageInfo =
                context.applicationContext.packageManager
                    .getPackageInfo(context.packageName, 0);
            // On API 28 and above, longVersionCode is used, which also carries versionCodeMajor in
            // its upper 32 bits. Older releases only have the int versionCode, which is widened,
            // so versionCode 25 returns 25L.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException is caught. It is logged with an empty tag and the method
            // still returns 0.
            KLog.e("", e.message)
        }
        return appVersionCode
    }

    /**
     * activity_setting must contain rv_setting, because the synthetic rv_setting reference is
     * looked up among this activity's views.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }
}
