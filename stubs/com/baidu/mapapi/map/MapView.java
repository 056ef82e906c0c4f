// Stand-in for the Baidu Map SDK class MapView: a plain FrameLayout that layouts can name
// (com.baidu.mapapi.map.MapView) and that owns one BaiduMap. It draws no map tiles, only a plain
// ground and a dot where each marker is, for a finger to find; touches on it
// are passed on to the map (its touch listener; a tap on a marker clicks the marker) and, as on the
// SDK's map, taken by it; the lifecycle calls have nothing to release. The shown info window's
// view is laid over the map above its point, where it takes the touches that land on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private View window;
    private boolean touchOnWindow;
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setBackgroundColor(0xFFE8E4DA);
        dot.setColor(0xFF3385FF);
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

    void showWindow(View view) {
        if (window != null) {
            removeView(window);
        }
        window = view;
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow shown = map.getShownInfoWindow();
        if (window != null && shown != null) {
            Point at = map.getProjection().toScreenLocation(shown.position);
            int x = at.x - window.getMeasuredWidth() / 2;
            int y = at.y + shown.yOffset - window.getMeasuredHeight();
            window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                Point at = projection.toScreenLocation(((Marker) overlay).getPosition());
                canvas.drawCircle(at.x, at.y, 6 * getResources().getDisplayMetrics().density, dot);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnWindow = window != null && event.getX() >= window.getLeft() && event.getX() < window.getRight()
                    && event.getY() >= window.getTop() && event.getY() < window.getBottom();
        }
        if (touchOnWindow) {
            super.dispatchTouchEvent(event);
        } else {
            map.touch(event);
        }
        return true;
    }
}
