// Stand-in for Tencent location SDK (device location): answers from the system LocationManager (address parts from Geocoder) once setUserAgreePrivacy(true) was called; no fix gives ERROR_UNKNOWN and a null location.
package com.tencent.map.geolocation

import android.content.Context
import android.location.Address
import android.location.Location
import android.os.Handler
import android.os.Looper
import standin.SystemLocation

class TencentLocationManager private constructor(private val context: Context) {

    fun requestSingleFreshLocation(request: TencentLocationRequest?, listener: TencentLocationListener, looper: Looper): Int {
        if (!privacyAgreed) {
            Handler(looper).post { listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "privacy not agreed") }
            return 0
        }
        // The request is ignored: its level, interval and GPS flag have no effect. Address parts
        // come from Geocoder whenever it gives one, whereas the library fills names only for the
        // matching request level.
        SystemLocation.request(context, looper) { loc, address, code ->
            if (loc == null) listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, if (code == SystemLocation.NO_PERMISSION) "no permission" else "no location")
            else listener.onLocationChanged(Fix(loc, address), TencentLocation.ERROR_OK, "OK")
        }
        return 0
    }

    private class Fix(private val loc: Location, private val a: Address?) : TencentLocation {
        override fun getLatitude() = loc.latitude
        override fun getLongitude() = loc.longitude
        override fun getAltitude() = loc.altitude
        override fun getAccuracy() = loc.accuracy
        override fun getTime() = loc.time
        override fun getProvider(): String = loc.provider ?: ""
        override fun getNation(): String = a?.countryName ?: ""
        override fun getProvince(): String = a?.adminArea ?: ""
        override fun getCity(): String = a?.locality ?: a?.subAdminArea ?: ""
        override fun getDistrict(): String = a?.subLocality ?: ""
        override fun getStreet(): String = a?.thoroughfare ?: ""
        override fun getStreetNo(): String = a?.subThoroughfare ?: ""
        override fun getName(): String = a?.featureName ?: ""
        override fun getAddress(): String = a?.getAddressLine(0) ?: ""
    }

    companion object {
        private var instance: TencentLocationManager? = null
        private var privacyAgreed = false

        @JvmStatic
        fun setUserAgreePrivacy(agree: Boolean) { privacyAgreed = agree }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: TencentLocationManager(context.applicationContext ?: context).also { instance = it }
    }
}
