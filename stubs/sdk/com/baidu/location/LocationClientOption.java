// Stand-in for Baidu location SDK (device location): request options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean needAddress, openGps;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }

    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    /**
     * This flag and the next are dropped in this stub; the Baidu SDK keeps both in the request
     * options.
     */
    public void setNeedDeviceDirect(boolean needDeviceDirect) { }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) { }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
}
