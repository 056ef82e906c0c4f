// Stand-in for the Baidu Panorama SDK class PanoramaView: a plain FrameLayout that layouts can
// name (com.baidu.lbsapi.panoramaview.PanoramaView). It shows no street view. After setPanorama
// it tells the listener, later on the main thread, that loading began and ended (the JSON names
// the position asked for); heading and pitch are kept; markers and the display settings change
// nothing. After destroy the listener hears nothing more.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;
    private float heading;
    private float pitch;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTopoLink(boolean show) {
    }

    public void enableFastMove(boolean enable) {
    }

    public void setPanoramaZoomLevel(int level) {
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(final double lng, final double lat) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadPanoramaBegin();
                }
                if (listener != null) {
                    listener.onLoadPanoramaEnd(String.format(Locale.US, "{\"X\":%.6f,\"Y\":%.6f}", lng, lat));
                }
            }
        });
    }

    public void setPanoramaHeading(float heading) {
        this.heading = heading;
    }

    public float getPanoramaHeading() {
        return heading;
    }

    public void setPanoramaPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getPanoramaPitch() {
        return pitch;
    }

    public void addMarker(ImageMarker marker) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
