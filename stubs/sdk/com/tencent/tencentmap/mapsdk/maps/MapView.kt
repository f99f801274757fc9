// Stand-in for Tencent map SDK (a map renderer): a plain view that holds the map state and shows the camera centre.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * These calls do nothing here and onDestroy only clears the camera listener; the Tencent MapView
 * uses them to manage its map.
 */
open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textAlign = Paint.Align.CENTER; textSize = 14 * resources.displayMetrics.density }
    val map = TencentMap { invalidate() }

    init {
        setBackgroundColor(Color.rgb(232, 236, 240))
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = map.cameraPosition
        canvas.drawText("%.5f, %.5f  z%.0f".format(c.target.latitude, c.target.longitude, c.zoom), width / 2f, height / 2f, paint)
    }

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() = map.setOnCameraChangeListener(null)
}
