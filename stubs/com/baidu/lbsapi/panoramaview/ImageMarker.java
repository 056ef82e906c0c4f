// Stand-in for the Baidu Panorama SDK class ImageMarker: an image put at a position in a
// panorama (PanoramaView.addMarker).
package com.baidu.lbsapi.panoramaview;

import android.graphics.drawable.Drawable;

import com.baidu.lbsapi.tools.Point;

public class ImageMarker {

    private Point position;
    private Drawable marker;

    public void setMarkerPosition(Point position) {
        this.position = position;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
