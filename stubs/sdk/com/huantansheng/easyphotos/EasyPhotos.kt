// Stand-in for EasyPhotos (a photo picker): the album is the system picker (ACTION_GET_CONTENT for images).
package com.huantansheng.easyphotos

import android.app.Activity
import com.huantansheng.easyphotos.builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

object EasyPhotos {
    @JvmStatic
    fun createAlbum(activity: Activity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine?) = AlbumBuilder(activity)
}
