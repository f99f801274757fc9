/*
 * Holds a place's province, city, district, address and nested coordinates, all optional.
 */
package com.xs.wfm.bean

data class WebLocationBean(
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var address: String? = null,
    var location: WebLocationChild? = null
)
