// Stand-in for the Baidu Map SDK class MapStatusUpdate: a camera move for BaiduMap.setMapStatus /
// animateMapStatus: a new centre (null keeps the old one) and/or zoom level (NaN keeps it).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
