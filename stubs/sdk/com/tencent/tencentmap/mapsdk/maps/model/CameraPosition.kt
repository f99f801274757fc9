// Stand-in for Tencent map SDK (a map renderer): where the camera looks and how close.
package com.tencent.tencentmap.mapsdk.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
