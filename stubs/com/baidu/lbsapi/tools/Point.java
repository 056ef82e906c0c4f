// Stand-in for the Baidu Panorama SDK class Point: a position in a panorama, x the longitude and
// y the latitude.
package com.baidu.lbsapi.tools;

public class Point {

    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
