// Stand-in for Tencent LBS search (a remote geocoding/search service): the address of a point and places near it.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
        public AddressComponent address_component;
        public List<Poi> pois;
    }

    public static class AdInfo {
        public String name;
        public LatLng latLng;
    }

    public static class AddressComponent {
        public String nation, province, city, district;
    }

    public static class Poi {
        public String title;
        public String address;
        public LatLng latLng;
        public float _distance;
    }
}
