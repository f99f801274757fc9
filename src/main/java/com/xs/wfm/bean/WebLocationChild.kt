/*
 * Holds latitude and longitude as nullable strings, each defaulting to null.
 */
package com.xs.wfm.bean

data class WebLocationChild(
    var lat: String? = null,
    var lng: String? = null
)
