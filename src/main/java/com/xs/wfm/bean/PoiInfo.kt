/*
 * Mutable location record whose fields default to empty strings and zero coordinates when not
 * supplied.
 */
package com.xs.wfm.bean

data class PoiInfo(
    var address: String? = "",
    var name: String? = "",
    var latitude: Double = 0.0,
    var longtitude: Double = 0.0
)
