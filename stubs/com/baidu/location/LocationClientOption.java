// Stand-in for the Baidu Location SDK class LocationClientOption: how a LocationClient works.
// Only the scan span matters here (1000 ms or more: a fix again every span; less: one fix per
// start). The fix is always given as set (BD-09), whatever coordinate type is asked for, and GPS
// and address settings change nothing.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
