// Stand-in for Tencent map SDK (a map renderer): a coordinate.
package com.tencent.tencentmap.mapsdk.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
