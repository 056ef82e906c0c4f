/*
 * Computes the great-circle distance in metres between two latitude/longitude points, using the
 * haversine formula on a sphere of radius EARTH_RADIUS.
 */
package com.weldelix.utils;

/**
 * @desc 两个经纬度之间的距离计算
 */
public class DistanceUtils {

    private static final double EARTH_RADIUS = 6378137.0f;

    private static double toRadians(double degrees) {
        return (degrees * 3.141592653589793d / 180.0d);
    }
    
    /** 
    * 计算两个经纬度之间的距离,单位为米 
    */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
    double radLat1 = toRadians(lat1);
    double radLat2 = toRadians(lat2);
    double difference = radLat1 - radLat2;
    double mdifference = toRadians(lng1) - toRadians(lng2);
    double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(mdifference / 2), 2)));
    // Scaling by 10000, rounding and dividing back keeps four decimal places: 1234.56789 becomes
    // 12345678.9, rounds to 12345679 and returns 1234.5679.
    distance = EARTH_RADIUS * distance * 10000;
    distance = Math.round(distance);
    distance = distance / 10000;

    return distance;
    } 
}
