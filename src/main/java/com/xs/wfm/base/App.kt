package com.xs.wfm.base

import com.xs.template.UenApp
import com.xs.template.net.RetrofitManager
import com.xs.wfm.net.XsHttpConfig

class App : UenApp() {

    override fun onCreate() {
        super.onCreate()
        RetrofitManager.get().init(XsHttpConfig())
    }
}
