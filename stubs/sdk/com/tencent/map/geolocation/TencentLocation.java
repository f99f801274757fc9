// Stand-in for Tencent location SDK (device location): one location result. The defaults let a result carry only what it knows.
package com.tencent.map.geolocation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Every getter except latitude and longitude has a body here, while the library's interface
 * declares them without bodies. A result that sets nothing else reads as zero or empty, so an
 * unknown field looks the same as a real zero.
 */
public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_UNKNOWN = 404;

    default long getTime() { return 0; }

    default int isMockGps() { return 0; }

    default int getGPSRssi() { return 0; }

    default int getCoordinateType() { return 0; }

    default String getadCode() { return ""; }

    default String getDistrict() { return ""; }

    default int getAreaStat() { return 0; }

    default float getBearing() { return 0f; }

    default float getSpeed() { return 0f; }

    double getLatitude();

    double getLongitude();

    default double getAltitude() { return 0.0; }

    default String getProvince() { return ""; }

    default float getAccuracy() { return 0f; }

    default List<TencentPoi> getPoiList() { return new ArrayList<>(); }

    default double getDirection() { return 0.0; }

    default String getCity() { return ""; }

    default String getName() { return ""; }

    default String getIndoorBuildingFloor() { return ""; }

    default String getTown() { return ""; }

    default int getIndoorLocationType() { return 0; }

    default int getNationCode() { return 0; }

    default String getIndoorBuildingId() { return ""; }

    default String getCityPhoneCode() { return ""; }

    default String getStreet() { return ""; }

    default String getCityCode() { return ""; }

    default String getAddress() { return ""; }

    default String getSourceProvider() { return ""; }

    default String getNation() { return ""; }

    default Bundle getExtra() { return new Bundle(); }

    default String getVillage() { return ""; }

    default int getFakeReason() { return 0; }

    default float getFakeProbability() { return 0f; }

    default String getProvider() { return ""; }

    default long getElapsedRealtime() { return 0; }

    default String getStreetNo() { return ""; }
}
