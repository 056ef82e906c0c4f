// Stand-in for the Baidu Map SDK class Marker: an icon at a point of a BaiduMap, made by
// addOverlay(MarkerOptions). It keeps its position and extra info bundle; setToTop draws it above
// the other overlays.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final Bundle extraInfo;

    Marker(LatLng position, Bundle extraInfo) {
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setRotate(float rotate) {
    }

    /** Where the icon is pinned to the point; nothing is drawn here, so it changes nothing. */
    public void setAnchor(float anchorX, float anchorY) {
    }

    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }
}
