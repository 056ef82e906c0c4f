// Stand-in for the Baidu Panorama SDK interface PanoramaViewListener: hears what a PanoramaView
// does (here: loading begins and ends after each setPanorama).
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String description);

    void onMessage(String message, int type);

    void onMoveStart();

    void onMoveEnd();

    void onCustomMarkerClick(String key);
}
