// Stand-in for Megvii ID-card capture (a camera device that is not here): keeps the settings; startGetLicense starts no capture, so no "idcardimg_bitmap" result ever arrives.
package com.megvii.demo.encapsulation

import android.app.Activity
import android.util.Log

class IdCardDetectManager(private val activity: Activity, private val requestCode: Int) {
    private var isVertical = true
    private var cardSide = 1

    fun initConfig(isVertical: Boolean, cardSide: Int) {
        this.isVertical = isVertical
        this.cardSide = cardSide
    }

    fun startGetLicense() {
        Log.w("IdCardDetectManager", "no ID-card camera here: side $cardSide, request $requestCode not started")
    }
}
