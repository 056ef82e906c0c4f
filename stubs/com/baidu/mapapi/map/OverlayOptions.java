// Stand-in for the Baidu Map SDK class OverlayOptions: the common type of the overlay builders
// (MarkerOptions, PolylineOptions) that BaiduMap.addOverlay takes; each makes its own overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
