// Stand-in for Tencent LBS search (a remote geocoding/search service): answers from the place list in Places.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        String keyword = param.keyword == null ? "" : param.keyword.trim();
        if (keyword.isEmpty()) {
            handler.post(() -> listener.onFailure(348, "keyword is empty", null));
            return;
        }
        String city = param.region == null || param.region.city == null ? "" : param.region.city.replaceAll("市$", "");
        List<SearchResultObject.SearchResultData> inCity = new ArrayList<>(), elsewhere = new ArrayList<>();
        // The library sends the keyword to the online service. Here a place matches only if its
        // name or address contains the keyword exactly as typed, so any other spelling finds
        // nothing.
        for (Places.Place p : Places.ALL) {
            if (!p.name.contains(keyword) && !p.address.contains(keyword)) continue;
            SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
            d.title = p.name;
            d.address = p.address;
            d.latLng = new LatLng(p.lat, p.lng);
            (city.isEmpty() || p.city.startsWith(city) ? inCity : elsewhere).add(d);
        }
        SearchResultObject result = new SearchResultObject();
        result.message = "query ok";
        result.data = inCity;
        if (inCity.isEmpty() && param.region != null && param.region.autoExtend) result.data = elsewhere;
        result.count = result.data.size();
        handler.post(() -> listener.onSuccess(200, result));
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        LatLng at = param.location;
        Places.Place[] sorted = Places.ALL.clone();
        Arrays.sort(sorted, Comparator.comparingDouble(p -> distance(at, p)));
        // Any point, however far from every entry, gets the nearest entry's address and districts.
        // The library looks up the point itself through the service.
        Places.Place nearest = sorted[0];
        Geo2AddressResultObject.ReverseAddressResult r = new Geo2AddressResultObject.ReverseAddressResult();
        r.address = nearest.address;
        r.ad_info = new Geo2AddressResultObject.AdInfo();
        r.ad_info.name = nearest.province + "," + nearest.city + "," + nearest.district;
        r.ad_info.latLng = at;
        r.address_component = new Geo2AddressResultObject.AddressComponent();
        r.address_component.nation = "中国";
        r.address_component.province = nearest.province;
        r.address_component.city = nearest.city;
        r.address_component.district = nearest.district;
        if (param.poi) {
            r.pois = new ArrayList<>();
            // Up to ten of the fixed places, nearest first, are listed however far away they are.
            for (int i = 0; i < Math.min(10, sorted.length); i++) {
                Geo2AddressResultObject.Poi poi = new Geo2AddressResultObject.Poi();
                poi.title = sorted[i].name;
                poi.address = sorted[i].address;
                poi.latLng = new LatLng(sorted[i].lat, sorted[i].lng);
                poi._distance = distance(at, sorted[i]);
                r.pois.add(poi);
            }
        }
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.message = "query ok";
        result.result = r;
        handler.post(() -> listener.onSuccess(200, result));
    }

    private static float distance(LatLng at, Places.Place p) {
        float[] out = new float[1];
        Location.distanceBetween(at.latitude, at.longitude, p.lat, p.lng, out);
        return out[0];
    }
}
