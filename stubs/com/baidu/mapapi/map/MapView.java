// Stand-in for the Baidu Map SDK class MapView: a plain FrameLayout that layouts can name
// (com.baidu.mapapi.map.MapView) and that owns one BaiduMap. It draws no map tiles; touches on it
// are passed on to the map (its touch listener; a tap on a marker clicks the marker) and, as on the
// SDK's map, taken by it; the lifecycle calls have nothing to release.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.touch(event);
        super.dispatchTouchEvent(event);
        return true;
    }
}
