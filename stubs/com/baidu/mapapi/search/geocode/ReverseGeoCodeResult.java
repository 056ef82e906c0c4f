// Stand-in for the Baidu Map SDK class ReverseGeoCodeResult: the answer to a reverse geocode.
// With no map data behind it, it holds the point as given, an address made of what it has (the
// point's coordinates) and no points of interest.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
        if (location == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
            address = null;
        } else {
            address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return new ArrayList<PoiInfo>();
    }
}
