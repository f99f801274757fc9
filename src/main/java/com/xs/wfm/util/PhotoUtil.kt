/*
 * Helpers for getting photos. They build a file Uri in the public Pictures folder, select one
 * photo through the EasyPhotos album, start the system camera and start the system image picker.
 * The camera and picker helpers only launch activities, and the caller receives the result in
 * onActivityResult under the code it passed. The album helper instead hands the first selected Uri
 * straight to a callback.
 */
package com.xs.wfm.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.xs.template.UenApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object PhotoUtil {
    /**
     * This is the subfolder under Pictures, named after the package followed by "picture".
     */
    private val ALBUM_NAME = UenApp.application.packageName + File.separator + "picture"//相册存储文件的名字

    /**
     * 获取媒体文件的Uri(兼容Android7.0及以上的FileProvider)
     * @param context
     * @param fileName 文件名字，null就是默认
     * @return 可能为null
     */
    fun getMediaFileUri(context: Context, fileName: String? = null): Uri? {
        //1.获取存储media的路径
        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), ALBUM_NAME)
        //2. 如果目录不存在，以创建目录
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder is missing and can't be created, so callers must handle
            // a null Uri.
            if (!mediaStorageDir.mkdirs()) {
                return null   //创建目录失败，返回null
            }
        }
        //3. 创建media文件
        val tmpFileName: String = if (!fileName.isNullOrBlank()) fileName else {
            // Without a usable name, the file is named IMG_yyyyMMdd_HHmmss.jpg from the current
            // time, so two calls in the same second get the same name.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            "IMG_$timeStamp.jpg"
        }
        val mediaFile = File(mediaStorageDir.path + File.separator + tmpFileName)
        //4. 将File对象转换成Uri并返回
        //针对Android 7.0，需要通过FileProvider创建一个Uri
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, a content Uri is returned from the FileProvider with this authority,
            // and below that a plain file Uri. The authority must match a provider declared in the
            // manifest.
            FileProvider.getUriForFile(context, "com.talnevel.wfm.provider", mediaFile)
        } else Uri.fromFile(mediaFile)
    }

    /**
     * 通过EasyPhotos选取一张照片，结果Uri交给callback
     */
    fun takePhotoWithSystemIntent(activity: Activity, requestCode: Int, callback: (Uri) -> Unit) {
        EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.xscashier.zs")
                .setCount(1)
                .setCleanMenu(false)
                .setPuzzleMenu(false)
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                        // Only the first photo is passed on, since the count is set to 1.
                        // Cancelling leaves the callback uncalled.
                        if (photos.isNotEmpty()) {
                            callback(photos[0].uri)
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }

    /**
     * android系统自带拍照
     */
    fun takePhotoWithSystemIntent(activity: Activity, uri: Uri, requestCode: Int) {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Builds a content Uri from the given Uri's path through the fileprovider authority, so
        // uri.path must not be null.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.xscashier.zs.fileprovider", File(uri.path!!)))
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * android系统自带拍照
     */
    fun takePhotoWithSystemIntent(fragment: Fragment, uri: Uri, resultCode: Int) {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        //用来表示指定存放拍摄照片的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Unlike the Activity variant, the Uri is passed on unchanged and no permission flag is
        // set.
        fragment.startActivityForResult(intent, resultCode)
    }


    /**
     * android系统自带拿取照片
     */
    fun pickPhotoWithSystemIntent(activity: Activity, resultCode: Int) {
        // Below API 19, ACTION_GET_CONTENT is used. From API 19 on, ACTION_OPEN_DOCUMENT is
        // limited to openable documents. Both are filtered to images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4版本之前
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
            activity.startActivityForResult(intent, resultCode)
        } else {
            //4.4及之后的版本
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            activity.startActivityForResult(intent, resultCode)
        }
    }

    /**
     * android系统自带拿取照片
     */
    fun pickPhotoWithSystemIntent(fragment: Fragment, resultCode: Int) {
        // Makes the same version choice as the Activity overload, but the result goes to the
        // fragment's onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4版本之前
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
            fragment.startActivityForResult(intent, resultCode)
        } else {
            //4.4及之后的版本
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            fragment.startActivityForResult(intent, resultCode)
        }
    }
}
