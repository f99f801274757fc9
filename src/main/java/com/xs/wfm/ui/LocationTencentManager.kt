/*
 * A lazily created singleton wraps Tencent's location manager, which is itself built on first use
 * from the application instance. Callers ask it for one fresh location, delivered to their
 * listener on the looper they pass.
 */
package com.xs.wfm.ui

import android.os.Looper
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.xs.wfm.base.App

/** The app's single entry to Tencent location, bound to the application context. */
class LocationTencentManager private constructor() {

    /**
     * Lazy, so the Tencent manager is not created until the first request.
     */
    private val manager: TencentLocationManager by lazy { TencentLocationManager.getInstance(App.instance) }

    /**
     * Returns the Tencent call's result code unchanged.
     */
    fun requestSingleFreshLocation(request: TencentLocationRequest, listener: TencentLocationListener, looper: Looper): Int =
        manager.requestSingleFreshLocation(request, listener, looper)

    companion object {
        private val INSTANCE by lazy { LocationTencentManager() }

        @JvmStatic
        fun getInstance(): LocationTencentManager = INSTANCE
    }
}
