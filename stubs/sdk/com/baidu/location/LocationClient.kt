// Stand-in for Baidu location SDK (device location): answers from the system LocationManager, so a location the host provides flows through; no fix gives locType 62 (167 without permission) and a diagnostic.
package com.baidu.location

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import standin.SystemLocation

class LocationClient(context: Context) {
    private val context = context.applicationContext ?: context
    private val listeners = mutableListOf<BDAbstractLocationListener>()
    private var option = LocationClientOption()
    private var started = false

    /**
     * Only needAddress is read from the option. Unlike Baidu's client, which repeats fixes at the
     * option's scan span, this one answers once per start or requestLocation call.
     */
    fun setLocOption(option: LocationClientOption) { this.option = option }

    fun registerLocationListener(listener: BDAbstractLocationListener) { listeners += listener }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener?) { listeners -= listener ?: return }

    fun isStarted() = started

    fun start() {
        if (started) return
        started = true
        requestLocation()
    }

    fun stop() { started = false }

    fun requestLocation(): Int {
        if (!started) return 1
        SystemLocation.request(context, Looper.getMainLooper()) { loc, address, code ->
            if (!started) return@request
            val result = BDLocation()
            if (loc != null) {
                result.latitude = loc.latitude
                result.longitude = loc.longitude
                result.locType = if (loc.provider == LocationManager.GPS_PROVIDER) BDLocation.TypeGpsLocation else BDLocation.TypeNetWorkLocation
                if (option.needAddress && address != null) {
                    result.province = address.adminArea
                    result.city = address.locality ?: address.subAdminArea
                    result.district = address.subLocality
                    result.street = address.thoroughfare
                    result.addrStr = address.getAddressLine(0)
                    result.countryCode = address.countryCode
                }
            } else {
                result.locType = if (code == SystemLocation.NO_PERMISSION) BDLocation.TypeServerError else BDLocation.TypeCriteriaException
            }
            listeners.toList().forEach {
                if (loc == null) it.onLocDiagnosticMessage(result.locType, if (code == SystemLocation.NO_PERMISSION) 8 else 4, "no location from the system")
                it.onReceiveLocation(result)
            }
        }
        return 0
    }
}
