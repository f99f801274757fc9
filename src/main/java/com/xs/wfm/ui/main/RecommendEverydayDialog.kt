/*
 * Bottom sheet for sharing a daily material; init must be called before it is shown, to pass the
 * caption, picture and QR link. The two WeChat rows first check that WeChat is installed, then
 * share a web page pointing to the QR link with a thumbnail of the picture. The picture row saves
 * the picture to the gallery, and every action closes the sheet.
 */
package com.xs.wfm.ui.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.PicUtil
import com.xs.wfm.ui.share.SharePlatform
import com.xs.wfm.ui.share.WeChatShareManager
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.PlatformUtils
import com.xscashier.zs.R

/**
 * 每日一推分享: 微信好友/朋友圈分享注册链接(二维码内容, 配图缩略图与文案), 或把配图存入相册
 */
class RecommendEverydayDialog : DialogFragment() {
    private var content: String? = null
    private var bitmap: Bitmap? = null
    private var qrData = ""

    /**
     * The values are held in plain fields, not in fragment arguments.
     */
    fun init(content: String?, bitmap: Bitmap, qrData: String) {
        this.content = content
        this.bitmap = bitmap
        this.qrData = qrData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share, container, false).apply {
            findViewById<View>(R.id.tvCancel).click { dismiss() }
            findViewById<View>(R.id.ll_share_wechat).click { share(SharePlatform.WECHAT) }
            findViewById<View>(R.id.ll_share_wechat_circle).click { share(SharePlatform.WECHATMOMENT) }
            findViewById<View>(R.id.ll_share_pic).click {
                // A null or empty result from the save counts as a failure.
                val saved = bitmap?.let { PicUtil.saveImageToGallery1(requireContext(), it) }
                (if (saved.isNullOrEmpty()) "保存失败" else "已保存到相册").showToast()
                dismiss()
            }
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full width at the bottom of the screen, with the content's height.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun share(platform: SharePlatform) {
        if (!PlatformUtils.isWXClientAvailable(requireContext())) {
            "请先安装微信客户端".showToast()
        } else {
            // Scaled to 150 wide with the aspect ratio kept; for example, 1080x1920 becomes
            // 150x266.67.
            val thumb = bitmap?.let { BitmapUtil.bitmapToBytes(BitmapUtil.zoomImage(it, 150.0, 150.0 * it.height / it.width)) }
            WeChatShareManager(requireContext(), getString(R.string.wx_app_id))
                .shareWebPage(qrData, thumb, "每日一推", content, platform, null)
        }
        // Dismissed in both branches, including when WeChat is missing.
        dismiss()
    }
}
