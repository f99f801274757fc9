/*
 * Shows a full-screen advertisement image passed in the intent, then moves on to the main screen
 * or a login screen depending on the class_type extra. initView loads the image; a blank URL, a
 * failed load or an exception skips straight on, while a successful load starts MyHandler's
 * countdown, which a tap on the counter or on the ad (opening WfmWebviewActivity with request 101)
 * can cut short. On the login route, when UenOneKeyLoginManager.isAvailable, READ_PHONE_STATE is
 * requested through EasyPermissions before the one-key SDK init and number prefetch pick
 * VideoLoginActivity or LoginActivity. MyHandler reaches the activity only through a
 * WeakReference, and onDestroy clears its queue.
 */
package com.xs.wfm.ui

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImageListener
import com.xs.template.utils.KLog
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.ui.login.onekey.VideoLoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_ad.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AdActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks {
    companion object {
        const val AD_COUNT = 3

        const val MSG_SHOW_ADV = 1
        const val MSG_GO_NEXT = 2

        const val FROM_CLASS_TYPE = "class_type" //从何跳转  参数可为class_login  class_main
        const val FROM_CLASS_LOGIN = "class_login" //登录页
        const val FROM_CLASS_MAIN = "class_main" //首页
        const val KEY_DATA = "data"  //广告页要展示的 数据
        /**
         * 请求读取手机状态权限的请求码
         */
        const val KEY_EASYPERMISSIONS = 100
    }

    /**
     * Built on first use; since MyHandler holds only a WeakReference, delayed messages still
     * queued do not keep a finished activity reachable.
     */
    private val mHandler: MyHandler by lazy { MyHandler(WeakReference(this)) }

    private var MY_READ_PHONE_STATE = 0
    private var class_type: String? = null
    private var data: AdvertisingBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }
    //没有广告的 就跳转进入下一页
    private fun goToNextActivity(){
        KLog.d(TAG, "goToNextActivity() called")
        // An empty or unrecognised class_type matches neither branch, so nothing is started and
        // the activity stays open.
        when (class_type) {
            FROM_CLASS_MAIN -> {
                startActivity<MainCoreActivity>()
                finish()
            }
            FROM_CLASS_LOGIN -> {
                // On the one-key path this activity is not finished here; loginMethod or
                // onPermissionsDenied finishes it later.
                if (UenOneKeyLoginManager.isAvailable) {//如果一键登录的初始化不可用  就跳转到普通登录页
                    requestPermission()
                } else {
                    startActivity<LoginActivity>()
                    finish()
                }
            }
        }
    }

    override fun initView() {
        hideTitle()
        UltimateBarX.with(this).transparent().applyNavigationBar()
        UltimateBarX.with(this).config(
            BarConfig.newInstance().transparent().light(true)
        )
            .applyStatusBar() // 设置沉浸式(Immersive)

        // A missing data extra leaves data null, which the blank-URL check below treats the same
        // as an empty URL.
        class_type = intent?.getStringExtra(FROM_CLASS_TYPE) ?: ""
        data = intent?.getSerializableExtra(KEY_DATA) as AdvertisingBean?
        tvCount.hide()
        // Any exception thrown while starting the image load is also treated as having no ad and
        // moves on.
        try {
            //如果广告链接为空 就直接跳到下一页
            if (data?.advertisementImgUrl.isNullOrBlank()) {
                goToNextActivity()
            }else{
                // Both callbacks return false so Glide still runs its own handling of the target
                // after the listener.
                ivAd.showImageListener(data?.advertisementImgUrl,imageListener = object :RequestListener<Drawable>{
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        goToNextActivity()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        tvCount.show()
                        ivAd.setImageDrawable(resource)
                        // First tick after 1 s.
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
                        return false
                    }

                })
            }
        } catch (e: Exception){
            e.printStackTrace()
            goToNextActivity()
        }

        // Skipping drops the pending countdown tick so the handler cannot navigate a second time.
        tvCount.click {
            mHandler.removeMessages(MSG_SHOW_ADV)
            goToNextActivity()
        }
        rlLayout.click {
            // Taps do nothing without a jump link; otherwise the countdown is stopped so the page
            // waits for the web view, and the title bar is shown only when primordialTopTabState
            // is "0".
            if(!data?.jumpInfo.isNullOrBlank()){
                mHandler.removeMessages(MSG_SHOW_ADV)
                JEventUtils.onCountEvent(this, "event_open_screen_" + data?.advertisementInfoId)
                startActivityForResult<WfmWebviewActivity>(101, //101 得到广告跳转结果回来后 再跳转到下一页
                    "url" to data?.jumpInfo,
                    "show_title_bar" to (data?.primordialTopTabState == "0"),
                    "SHOW_TITLE_CONTENT" to data?.topTabStateName
                )
            }
        }
    }
    //101 得到广告跳转结果回来后 再跳转到下一页
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so leaving the web view by any means, including back,
        // continues to the next page.
        if (requestCode == 101) {
            goToNextActivity()
        }
    }

    /**
     * Not an inner class, so it holds no implicit reference to the activity; every access goes
     * through activity.get() and is skipped once the activity has been collected.
     */
    private class MyHandler(val activity: WeakReference<AdActivity>) : Handler() {
        var mCount: Int = AD_COUNT
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // With mCount starting at 3, the first tick (1 s after the image is ready) makes
                // it 2 and schedules another in 2 s, the second makes it 1 and schedules again,
                // and the third makes it 0 and calls goToNextPage, about 5 s after the image
                // appeared.
                MSG_SHOW_ADV -> {//倒计时 3..2..1..
                    mCount--
                    if (mCount > 0) {
                        sendEmptyMessageDelayed(MSG_SHOW_ADV, 2000)
                    } else {
                        goToNextPage()
                    }
                }
                MSG_GO_NEXT -> {//下一页
                    goToNextPage()
                }
            }
        }

        private fun goToNextPage() {
            // Both message kinds are removed first so no queued tick re-enters this method after
            // navigation has started.
            removeMessages(MSG_SHOW_ADV)
            removeMessages(MSG_GO_NEXT)
            when (activity.get()?.class_type) {
                AdActivity.FROM_CLASS_MAIN -> {
                    activity.get()?.startActivity<MainCoreActivity>()
                }
                AdActivity.FROM_CLASS_LOGIN -> {//登录页
                    KLog.d(TAG, "1111111------")
                    if (UenOneKeyLoginManager.isAvailable) {
                        //一键登录
                        activity.get()?.requestPermission()
                        return
                    } else {
                        activity.get()?.startActivity<LoginActivity>()
                    }
                }
            }
            // Like goToNextActivity, the one-key path (returned above) finishes once the permission is answered.
            activity.get()?.finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // A null token clears every pending message and callback, so no countdown tick fires after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * 一键登录初始化
     */
    private fun loginMethod() {
        // Cleared up front, so any later check of isAvailable takes the normal-login path.
        UenOneKeyLoginManager.isAvailable = false
        val oneKeyLoginManager = OneKeyLoginManager.getInstance()
        oneKeyLoginManager.init(applicationContext, "YOUR_SHANYAN_APP_ID", object :InitListener{
            override fun getInitStatus(code: Int, result: String?) {
                KLog.e(TAG,"初始化： code==$code   result==$result")
                // 1022 is the success code checked for both the init and the number prefetch;
                // every branch of these callbacks starts a login screen and finishes this
                // activity.
                if (code== 1022){
                    //初始化成功后,预取号
                    oneKeyLoginManager.getPhoneInfo(object :GetPhoneInfoListener{
                        override fun getPhoneInfoStatus(code: Int, result: String?) {
                            KLog.e(TAG,"预取号： code==$code   result==$result")
                            if (code==1022){
                                //一键登录
                                startActivity<VideoLoginActivity>()
                                finish()
                            }else{
                                //普通登录
                                startActivity<LoginActivity>()
                                finish()
                            }
                        }

                    })
                }else{
                    startActivity<LoginActivity>()
                    finish()
                }
            }

        })
    }

    /**
     * EasyPermissions calls this method again once the request with code KEY_EASYPERMISSIONS is
     * granted, which is why onPermissionsGranted is empty; that second call takes the
     * hasPermissions branch into loginMethod.
     */
    @AfterPermissionGranted(KEY_EASYPERMISSIONS)
    private fun requestPermission() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            // Have permission, do the thing!
            KLog.d(TAG, "requestPermission() called")
            loginMethod()
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                this,
                getString(com.xs.template.R.string.rationale_call),
                KEY_EASYPERMISSIONS,
                Manifest.permission.READ_PHONE_STATE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        KLog.d("onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what lets EasyPermissions dispatch to onPermissionsGranted,
        // onPermissionsDenied and the annotated requestPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Falls back to normal login, without one-key login.
        UenOneKeyLoginManager.isAvailable = false
        startActivity<LoginActivity>()
        finish()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ad
    }
}
