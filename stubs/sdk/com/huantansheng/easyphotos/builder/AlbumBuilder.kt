// Stand-in for EasyPhotos (a photo picker): opens the system picker from a headless fragment and returns the chosen pictures to SelectCallback when the result arrives.
package com.huantansheng.easyphotos.builder

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

class AlbumBuilder internal constructor(private val activity: Activity) {
    private var count = 1

    fun setFileProviderAuthority(authority: String) = this
    fun setCount(selectorMaxCount: Int) = apply { count = selectorMaxCount }
    fun setCleanMenu(show: Boolean) = this
    fun setPuzzleMenu(show: Boolean) = this

    @Suppress("DEPRECATION")
    fun start(callback: SelectCallback) {
        val fragment = PickFragment()
        fragment.callback = callback
        fragment.arguments = Bundle().apply { putInt("count", count) }
        activity.fragmentManager.beginTransaction().add(fragment, "easyphotos_pick").commitAllowingStateLoss()
    }

    @Suppress("DEPRECATION")
    class PickFragment : Fragment() {
        internal var callback: SelectCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) return
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (arguments?.getInt("count") ?: 1) > 1)
            try {
                startActivityForResult(intent, 0x4550)
            } catch (e: Exception) {
                finish(null)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != 0x4550) return
            finish(if (resultCode == Activity.RESULT_OK) data else null)
        }

        private fun finish(data: Intent?) {
            val max = arguments?.getInt("count") ?: 1
            val photos = ArrayList<Photo>()
            data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { photos += Photo(it) } }
            if (photos.isEmpty()) data?.data?.let { photos += Photo(it) }
            // The system picker cannot cap the selection, so extra picks are cut off here, while
            // the EasyPhotos album stops the user at the count.
            while (photos.size > max) photos.removeAt(photos.size - 1)
            // isOriginal is always false here, while EasyPhotos passes the state of its
            // original-picture option.
            if (photos.isEmpty()) callback?.onCancel() else callback?.onResult(photos, false)
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
