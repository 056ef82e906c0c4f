// Stand-in for the Baidu Map SDK class Marker: an icon at a point of a BaiduMap, made by
// addOverlay(MarkerOptions). It keeps what it was made with (position, icon, extra info bundle)
// and its rotation; setToTop draws it above the other overlays.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;
    private float rotate;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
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
