/*
 * Mutable entry with key, address and coordinates; every property has a default, allowing
 * no-argument construction.
 */
package com.xs.wfm.bean

data class SuggestionInfo(
    var key: String? = "",
    var address: String? = "",
    var latitude: Double = 0.0,
    var longtitude: Double = 0.0
) {
    override fun toString(): String {
        return "SearchMapInfo(key=$key, address=$address, latitude=$latitude, longtitude=$longtitude)"
    }
}
