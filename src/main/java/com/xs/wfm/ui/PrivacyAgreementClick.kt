/*
 * Click handler that opens the privacy policy page in the in-app web view, with a title bar
 * reading 隐私协议.
 */
package com.xs.wfm.ui

import android.app.Activity
import android.view.View
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/** Opens the privacy policy page from the privacy dialog. */
class PrivacyAgreementClick(private val activity: Activity) : (View) -> Unit {
    override fun invoke(view: View) {
        // The URL, title bar flag and title go to the web view as intent extras through Anko's
        // startActivity.
        activity.startActivity<WfmWebviewActivity>(
            "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
            "show_title_bar" to true,
            "SHOW_TITLE_CONTENT" to "隐私协议"
        )
    }
}
