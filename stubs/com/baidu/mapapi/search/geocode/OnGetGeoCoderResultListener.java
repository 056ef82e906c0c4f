// Stand-in for the Baidu Map SDK interface OnGetGeoCoderResultListener: receives the answers of a
// GeoCoder on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
