// Stand-in for EasyPhotos (a photo picker): one chosen picture.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri

class Photo(@JvmField val uri: Uri)
