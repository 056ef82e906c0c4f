// Stand-in for the Baidu Map SDK class BitmapDescriptor: a marker or info-window image. One made
// from a view holds the bitmap the view was drawn into at that moment; one made from a drawable
// resource holds none (nothing here draws it). recycle frees the bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
