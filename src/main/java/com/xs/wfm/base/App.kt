package com.xs.wfm.base

import com.liulishuo.filedownloader.FileDownloader
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.net.RetrofitManager
import com.xs.template.utils.SpHelper
import com.xs.wfm.net.XsHttpConfig
import com.xscashier.zs.BuildConfig

class App : UenApp() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppConfig.clientVersion = BuildConfig.VERSION_NAME
        RetrofitManager.get().init(XsHttpConfig())
        // Splash asks for consent only on the first start; later starts initialise here.
        if (!SpHelper.getBoolean(XsConstant.SpKey.PRIVACY_AGREEMENT, true)) initSDK()
    }

    /** Starts the SDKs that may run only once the user has accepted the privacy policy. */
    fun initSDK() {
        FileDownloader.setup(this)
        TencentLocationManager.setUserAgreePrivacy(true)
        TencentMapInitializer.setAgreePrivacy(true)
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: App
            private set

        fun getInstance(): App = instance
    }
}
