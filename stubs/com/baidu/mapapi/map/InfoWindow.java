// Stand-in for the Baidu Map SDK class InfoWindow: a popup above a point of the map, showing a
// view or an image, its bottom centre yOffset pixels below the point (a negative offset lifts it).
// The map shows an image in a view of its own, a tap on which fires the window's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private View view;
    private BitmapDescriptor bitmapDescriptor;
    private OnInfoWindowClickListener listener;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.listener = listener;
        this.position = position;
        this.yOffset = yOffset;
    }

    public View getView() {
        return view;
    }

    void show(Context context) {
        if (view == null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmapDescriptor.bitmap);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoWindowClick();
                    }
                }
            });
            view = image;
        }
    }
}
