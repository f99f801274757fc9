// Stand-in for Tencent map SDK (a map renderer): keeps the camera position and tells the listener after each move.
package com.tencent.tencentmap.mapsdk.maps

import android.os.Handler
import android.os.Looper
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TencentMap internal constructor(private val onMoved: () -> Unit) {
    interface OnCameraChangeListener {
        fun onCameraChange(p0: CameraPosition?)
        fun onCameraChangeFinished(p0: CameraPosition?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCameraChangeListener? = null
    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f)
        private set

    fun moveCamera(update: CameraUpdate) {
        val position = update.apply(cameraPosition)
        cameraPosition = position
        onMoved()
        handler.post {
            listener?.onCameraChange(position)
            listener?.onCameraChangeFinished(position)
        }
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) { this.listener = listener }
}
