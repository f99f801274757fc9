// Stand-in for Tencent location SDK (device location): request options.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    public static final int REQUEST_LEVEL_POI = 4;

    long interval = 10000;
    boolean allowGps;
    int requestLevel = REQUEST_LEVEL_GEO;

    public static TencentLocationRequest create() { return new TencentLocationRequest(); }

    public TencentLocationRequest setInterval(long interval) { this.interval = interval; return this; }

    public TencentLocationRequest setAllowGPS(boolean allowGps) { this.allowGps = allowGps; return this; }

    /**
     * The value is ignored here, while the library keeps it with the request.
     */
    public TencentLocationRequest setQQ(String qq) { return this; }

    public TencentLocationRequest setRequestLevel(int requestLevel) { this.requestLevel = requestLevel; return this; }
}
