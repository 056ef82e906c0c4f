// Stand-in for the Baidu Map SDK class Projection: where a point of the map is on its MapView, in
// pixels from the view's top left, and which point lies under a pixel, by the map's centre and
// zoom at the time it was made.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double metresPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        // the scale of BaiduMap.getMapStatus: one metre per pixel at zoom 18, doubling each level out
        this.metresPerPixel = Math.pow(2, 18 - zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double x = width / 2.0 + (point.longitude - target.longitude) * 111320.0
                * Math.cos(Math.toRadians(target.latitude)) / metresPerPixel;
        double y = height / 2.0 - (point.latitude - target.latitude) * 111320.0 / metresPerPixel;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double lat = target.latitude - (point.y - height / 2.0) * metresPerPixel / 111320.0;
        double lng = target.longitude + (point.x - width / 2.0) * metresPerPixel
                / (111320.0 * Math.cos(Math.toRadians(target.latitude)));
        return new LatLng(lat, lng);
    }
}
