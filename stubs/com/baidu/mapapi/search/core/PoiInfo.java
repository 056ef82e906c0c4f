// Stand-in for the Baidu Map SDK class PoiInfo: a point of interest near a reverse-geocoded point.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
}
