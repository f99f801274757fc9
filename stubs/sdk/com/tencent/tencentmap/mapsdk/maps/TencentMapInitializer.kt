// Stand-in for Tencent map SDK (a map renderer): records the user's privacy consent.
package com.tencent.tencentmap.mapsdk.maps

object TencentMapInitializer {
    private var agreed = false

    @JvmStatic
    fun setAgreePrivacy(agree: Boolean) { agreed = agree }
}
