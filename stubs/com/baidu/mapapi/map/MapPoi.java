// Stand-in for the Baidu Map SDK class MapPoi: a point of interest tapped on the map. The app
// only receives it (OnMapClickListener.onMapPoiClick) and reads nothing from it.
package com.baidu.mapapi.map;

public class MapPoi {
}
