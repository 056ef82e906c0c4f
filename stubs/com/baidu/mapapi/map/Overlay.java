// Stand-in for the Baidu Map SDK class Overlay: something drawn on a BaiduMap (a marker, a
// polyline); remove takes it off its map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
