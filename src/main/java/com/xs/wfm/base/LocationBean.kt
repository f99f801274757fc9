/*
 * Keeps the latest known location, merging fixes from two location result types and checking
 * whether it is complete. Province, city, address and coordinates are instance fields, but county
 * is stored through SpHelper under one key, so every instance shares it. The two merge methods
 * overwrite only what the incoming result fills, and isLocation reports completeness and may
 * rewrite county.
 */
package com.xs.wfm.base

import com.tencent.map.geolocation.TencentLocation
import com.talnevel.loclib.ULocationResult
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper

class LocationBean {

    private var province: String? = null
    private var city: String? = null

    /**
     * Null or empty input is stored as "".
     */
    var county: String?
        get() = SpHelper.getString(XsConstant.AppConfig.SP_county, "")
        set(value) {
            if (value.isNullOrEmpty()) {
                SpHelper.saveValue(XsConstant.AppConfig.SP_county, "")
            } else {
                SpHelper.saveValue(XsConstant.AppConfig.SP_county, value.toString())
            }
        }

    private var address: String? = null
    private var longitude: Double? = null
    private var latitude: Double? = null

    fun getProvince(): String? {
        return province
    }

    fun setProvince(province: String?) {
        this.province = province
    }

    fun getCity(): String? {
        return city
    }

    fun setCity(city: String?) {
        this.city = city
    }


    fun getAddress(): String? {
        return address
    }

    fun setAddress(address: String?) {
        this.address = address
    }

    fun getLongitude(): Double? {
        return longitude
    }

    fun setLongitude(longitude: Double?) {
        this.longitude = longitude
    }

    fun getLatitude(): Double? {
        return latitude
    }

    fun setLatitude(latitude: Double?) {
        this.latitude = latitude
    }

    /**
     * 用腾讯定位结果中的非空字段更新位置信息
     */
    fun setLocationData(t: TencentLocation?) {
        // A null t fails every check and changes nothing; otherwise blank strings and null
        // coordinates keep earlier values, so a partial fix only fills what it carries.
        if (!t?.province.isNullOrBlank()) {
            province = t?.province
        }
        if (!t?.city.isNullOrBlank()) {
            city = t?.city
        }
        if (!t?.district.isNullOrBlank()) {
            // This assignment goes through the setter, so it writes the stored value.
            county = t?.district
        }
        if (!t?.address.isNullOrBlank()) {
            address = t?.address
        }
        if (t?.longitude != null) {
            longitude = t.longitude
        }
        if (t?.latitude != null) {
            latitude = t.latitude
        }
        KLog.d(this.toString())
    }

    /**
     * 用定位库结果中的非空字段更新位置信息
     */
    fun setLocationBaiduData(t: ULocationResult?) {
        // Same merge rule as setLocationData, but county comes from the result's county field
        // rather than district.
        if (!t?.province.isNullOrBlank()) {
            province = t?.province
        }
        if (!t?.city.isNullOrBlank()) {
            city = t?.city
        }
        if (!t?.county.isNullOrBlank()) {
            county = t?.county
        }
        if (!t?.address.isNullOrBlank()) {
            address = t?.address
        }
        if (t?.longitude != null) {
            longitude = t.longitude
        }
        if (t?.latitude != null) {
            latitude = t.latitude
        }
        KLog.d(this.toString())
    }

    override fun toString(): String {
        return "LocationBean(province=$province, city=$city, county=$county, address=$address, longitude=$longitude, latitude=$latitude)"
    }

    /**
     * County is not checked, so a result without a district still counts as located.
     */
    fun isLocation(): Boolean {
        if (province.isNullOrBlank() ||
            city.isNullOrBlank() ||
            address.isNullOrBlank() ||
            longitude == null ||
            latitude == null
        ) {
            return false
        }

        // 这些城市下不设区县，以城市名作为区县
        when (city) {
            "中山市", "三沙市", "东莞市", "儋州市", "嘉峪关市" -> {
                // Reached only when all checks pass; city "东莞市" stores "东莞市" as county before
                // returning true.
                county = city
            }
        }
        return true
    }

}
