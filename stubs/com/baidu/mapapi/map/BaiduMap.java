// Stand-in for the Baidu Map SDK class BaiduMap: the map of one MapView, kept as plain state. It
// holds its overlays (markers, polylines) in a list in drawing order, the one shown info window
// and the camera (MapStatus: centre and zoom; the visible bounds follow from the view's size).
// It tells its listeners what happens: "map loaded" once, on the main thread, after the MapView is
// made; a status change (start, change, finish) each time the camera is set or a finger drags the
// map, which moves the centre by the distance dragged; touches on the view; a tap (a touch lifted
// unmoved) within a finger's reach of a marker's point as a click on the marker, elsewhere as a
// click on the map at the point tapped. The shown info window is put on the MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;

    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMapClickListener mapClickListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaiduMap(MapView view) {
        this.view = view;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The overlays on the map, in drawing order (stand-in only, for a caller that checks them). */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    void moveToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        window.show(view.getContext());
        infoWindow = window;
        view.showWindow(window.getView());
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.showWindow(null);
    }

    /** The info window on show, or null (stand-in only). */
    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public MapStatus getMapStatus() {
        // Baidu zoom level 18 shows about one metre per pixel; each level out doubles that.
        double metresPerPixel = Math.pow(2, 18 - zoom);
        double halfLat = view.getHeight() / 2.0 * metresPerPixel / 111320.0;
        double halfLng = view.getWidth() / 2.0 * metresPerPixel
                / (111320.0 * Math.cos(Math.toRadians(target.latitude)));
        LatLngBounds bound = new LatLngBounds(
                new LatLng(target.latitude + halfLat, target.longitude + halfLng),
                new LatLng(target.latitude - halfLat, target.longitude - halfLng));
        return new MapStatus(target, zoom, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        view.requestLayout();
        if (statusChangeListener != null) {
            MapStatus status = getMapStatus();
            statusChangeListener.onMapStatusChangeStart(status);
            // 3: moved by the app's own call, not by a gesture.
            statusChangeListener.onMapStatusChangeStart(status, 3);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** Moves the camera at once, as setMapStatus does. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!dragging && Math.hypot(x - lastX, y - lastY)
                    < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                return;
            }
            if (!dragging && statusChangeListener != null) {
                MapStatus status = getMapStatus();
                statusChangeListener.onMapStatusChangeStart(status);
                // 1: moved by the user's gesture.
                statusChangeListener.onMapStatusChangeStart(status, 1);
            }
            dragging = true;
            // the point under the finger stays under it: the centre moves against the drag
            target = getProjection().fromScreenLocation(new Point(
                    Math.round(view.getWidth() / 2f + lastX - x), Math.round(view.getHeight() / 2f + lastY - y)));
            lastX = x;
            lastY = y;
            view.requestLayout();
            if (statusChangeListener != null) {
                statusChangeListener.onMapStatusChange(getMapStatus());
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (dragging) {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeFinish(getMapStatus());
                }
                return;
            }
            // the topmost marker within 24 dp of the finger
            float reach = 24 * view.getResources().getDisplayMetrics().density;
            Projection projection = getProjection();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) instanceof Marker) {
                    Point at = projection.toScreenLocation(((Marker) overlays.get(i)).getPosition());
                    if (Math.hypot(at.x - x, at.y - y) <= reach) {
                        if (markerClickListener != null) {
                            markerClickListener.onMarkerClick((Marker) overlays.get(i));
                        }
                        return;
                    }
                }
            }
            if (mapClickListener != null) {
                mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
            }
        }
    }
}
