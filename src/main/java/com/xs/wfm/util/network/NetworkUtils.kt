package com.xs.wfm.util.network

import android.content.Context
import android.location.LocationManager
import com.xs.template.UenApp

object NetworkUtils {
    fun isGpsEnabled(): Boolean =
        (UenApp.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
}
