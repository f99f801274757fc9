/*
 * Lists two external apps, identified by the package names in the companion object, with an Open
 * or Download button for each. initView wires the clicks once, and each click checks whether the
 * app is installed at that moment: if it is, the app opens; if not, the HKY row opens a download
 * page in the in-app web view and the XSF row opens a browser chooser through openBrowser. getData
 * runs on every resume and sets each button's label and colours to match the current install
 * state.
 */
package com.xs.wfm.ui.main.userinfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.kproduce.roundcorners.RoundTextView
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.wfm.base.App
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.util.PackageUtils
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import org.jetbrains.anko.startActivity

class ArbitraryGateActivity : UenLoadingActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_arbitrary_gate
    }

    override fun initView() {
        hideTitle()
        UltimateBarX
            .with(this)
            .fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(true)
            .applyStatusBar()

        // Dark arrow and title colour so they stay readable under the transparent, light-style
        // status bar set just above.
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)
        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(takeColor(this, R.color.cD9000))

        findViewById<TextView>(R.id.custom_title_text)?.text = "新闪收银任意门"
        findViewById<LinearLayout>(R.id.ll_back)?.click {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_rym_hky)?.click {
            // Installation is checked again here rather than read from the button label, so a
            // click never relies on a state left over from the last resume.
            if (PackageUtils.checkApkExist(App.instance!!, HKY)) {
                PackageUtils.openApk(App.instance!!, HKY);
            } else {
                // The extras are passed by key as "url" and "show_title_bar", so the web view
                // activity must read exactly these keys.
                startActivity<WfmWebviewActivity>("url" to H5UrlRouter.downloadHkf, "show_title_bar" to true)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_rym_xsf)?.click {
            if (PackageUtils.checkApkExist(App.instance!!, XSF)) {
                PackageUtils.openApk(App.instance!!, XSF);
            } else {
                // Here the activity itself is the context, so the chooser is started from this
                // activity's task.
                openBrowser(this, H5UrlRouter.downloadXsf)
            }
        }
    }

    companion object {
        /**
         * Both package names are passed to PackageUtils for the install check and for launching
         * the app.
         */
        const val HKY = "com.xscashier.mer"
        const val XSF = "com.sxypay.sxyapp"
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume updates the buttons after the user installs or removes an app
        // elsewhere and comes back.
        getData()
    }

    /**
     * The two blocks are identical apart from the view id and package: an installed app shows "打开"
     * (Open) in black on a light background, otherwise "下载" (Download) in white on blue.
     */
    private fun getData() {
        if (PackageUtils.checkApkExist(App.instance!!, HKY)) {
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.text = "打开"
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.setTextColor(takeColor(this, R.color.black))
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.setBackgroundResource(R.color.cF6F4F4)
        } else {
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.text = "下载"
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.setTextColor(takeColor(this, R.color.white))
            findViewById<RoundTextView>(R.id.tv_rym_hky)?.setBackgroundResource(R.color.c3674FB)
        }

        if (PackageUtils.checkApkExist(App.instance!!, XSF)) {
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.text = "打开"
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.setTextColor(takeColor(this, R.color.black))
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.setBackgroundResource(R.color.cF6F4F4)
        } else {
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.text = "下载"
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.setTextColor(takeColor(this, R.color.white))
            findViewById<RoundTextView>(R.id.tv_rym_xsf)?.setBackgroundResource(R.color.c3674FB)
        }
    }




    /**
     * Builds an ACTION_VIEW intent for the URL and shows it through a chooser.
     */
    fun openBrowser(context: Context, url: String?) {
        KLog.d(TAG, "context = $context, url = $url")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val contentUrl: Uri = Uri.parse(url)
        intent.data = contentUrl
        // resolveActivity returns null when no installed app can handle the URI; in that case a
        // toast is shown, because calling startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            //防止没有安装的情况
            intent.resolveActivity(context.packageManager)
            // The chooser asks the user which browser to use each time instead of opening a
            // default one directly.
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            showToast("链接错误或无浏览器")
        }
    }

}
