// Stand-in for UpdateAppUtils (an app updater): the dialog screen, the app's customLayoutId with views found by the ids tv_update_title, tv_update_content, btn_update_sure, btn_update_cancel.
package update

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

class UpdateAppActivity : Activity() {
    private val utils = UpdateAppUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        // Always inflates customLayoutId, whereas the library shows its built-in dialog unless
        // uiConfig's uiType is custom.
        setContentView(utils.uiConfig.customLayoutId)
        find("tv_update_title")?.text = utils.title
        find("tv_update_content")?.text = utils.content
        val cancel = find("btn_update_cancel")
        val sure = find("btn_update_sure")
        cancel?.text = utils.uiConfig.cancelBtnText
        sure?.text = utils.uiConfig.updateBtnText
        if (utils.updateConfig.force) cancel?.visibility = View.GONE
        cancel?.setOnClickListener { utils.cancelListener?.cancel(); finish() }
        sure?.setOnClickListener {
            utils.onProgress = { p ->
                sure.text = when (p) { -1 -> "下载失败，点击重试"; 100 -> utils.uiConfig.updateBtnText; else -> "正在下载 $p%" }
                sure.isEnabled = p == -1 || p == 100
            }
            utils.download(applicationContext)
            if (!utils.updateConfig.force) finish()
        }
    }

    private fun find(name: String): TextView? =
        resources.getIdentifier(name, "id", packageName).takeIf { it != 0 }?.let { findViewById(it) }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (utils.updateConfig.force) return
        utils.cancelListener?.cancel()
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        utils.onProgress = null
    }
}
