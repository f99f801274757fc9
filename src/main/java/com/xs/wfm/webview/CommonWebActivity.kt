package com.xs.wfm.webview

import android.os.Bundle
import com.xs.wfm.util.AndroidBug5497Workaround

/**
 * Web page screen: loads the "url" extra and attaches [getAndroidInterface] to the page as "android".
 * "isFullScreen" hides the status bar; "isAndroidWorkaround" keeps the page above the keyboard.
 */
abstract class CommonWebActivity : BaseWebActivity() {

    @JvmField
    protected var url: String = ""

    override fun getUrl(): String = url

    open fun getAndroidInterface(activity: BaseWebActivity): Any = AndroidInterface(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        url = intent?.getStringExtra("url") ?: ""
        if (intent?.getBooleanExtra(WfmWebviewActivity.KEY_IS_FULLSCREEN, false) == true) setFullScreen(true)
        super.onCreate(savedInstanceState)
        if (intent?.getBooleanExtra(WfmWebviewActivity.KEY_IS_ANDROID_WORKAROUND, false) == true && showTitleBar == true) {
            AndroidBug5497Workaround.assistActivity(this)
        }
        agentWeb?.jsInterfaceHolder?.addJavaObject("android", getAndroidInterface(this))
    }

    fun finishActivity() = finish()
}
