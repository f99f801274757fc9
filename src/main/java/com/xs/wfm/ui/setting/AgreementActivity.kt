/*
 * Shows the agreement settings screen. Each of its two rows opens WfmWebviewActivity with a URL
 * from H5UrlRouter: the first for the user agreement, the second for the privacy policy. Each
 * launch asks for a title bar with a fixed title.
 */
package com.xs.wfm.ui.setting

import android.widget.LinearLayout
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

class AgreementActivity: UenBaseActivity() {

    override fun bindLayout(): Int = com.xscashier.zs.R.layout.activity_agreement

    override fun initView() {
        setTitleText("服务协议")

        // The extras are passed as string-keyed pairs, so each key must match the exact spelling
        // the webview screen reads.
        findViewById<LinearLayout>(com.xscashier.zs.R.id.ll_agreement1).click{
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "示例应用用户协议"//显示title
            )
        }

        findViewById<LinearLayout>(com.xscashier.zs.R.id.ll_agreement2).click{
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "示例应用隐私协议"//显示title
            )
        }

    }
}
