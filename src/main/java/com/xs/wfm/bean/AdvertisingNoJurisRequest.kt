/*
 * Advertising query whose fields default to activity type "2" and type code "01".
 */
package com.xs.wfm.bean

data class AdvertisingNoJurisRequest(
    val advertisementActivityType: String? = "2",
    val advertisementTypeCode: String? = "01"
)
