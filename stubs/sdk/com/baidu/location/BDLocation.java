// Stand-in for Baidu location SDK (device location): one location result; failed fixes carry 4.9E-324 as Baidu's do.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Unlike Baidu's BDLocation, which has public setters, these fields can be set only from
     * inside this package.
     */
    double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
    int locType = TypeCriteriaException;
    String province, city, district, street, addrStr, adCode, cityCode, countryCode;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public int getLocType() { return locType; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    public String getAddrStr() { return addrStr; }

    public String getAdCode() { return adCode; }

    public String getCityCode() { return cityCode; }

    public String getCountryCode() { return countryCode; }
}
