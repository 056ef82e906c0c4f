package com.weldelix.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import batu84.lib.util.DensityUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.weldelix.R;
import com.weldelix.beans.StationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers around the Baidu map: set-up, camera moves, the user's position, route lines and the
 * offsets of the info windows. Several names are used by the screens for the same helper.
 */
public class MapUtils {

    /**
     * Hides the zoom and scale controls, turns on the "my location" layer and centres the map on
     * the fix, when there is one.
     */
    public static void initLocationMap(MapView mapView, BaiduMap baiduMap, BDLocation location) {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap.setMyLocationEnabled(true);
        if (location != null) {
            showMyLocation(baiduMap, location);
            moveTo(baiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    public static void initMapView(MapView mapView, BaiduMap baiduMap, BDLocation location) {
        initLocationMap(mapView, baiduMap, location);
    }

    public static void showMyLocation(BaiduMap baiduMap, BDLocation location) {
        if (location == null) {
            return;
        }
        MyLocationData data = new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .direction(location.getDirection())
                .build();
        baiduMap.setMyLocationData(data);
    }

    public static void updateMyLocation(BaiduMap baiduMap, BDLocation location) {
        showMyLocation(baiduMap, location);
    }

    public static void setZoom(BaiduMap baiduMap, float zoom) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    public static void animateTo(BaiduMap baiduMap, LatLng point) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    public static void moveTo(BaiduMap baiduMap, LatLng point) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    /**
     * Draws a line through the points; a line needs at least two.
     */
    public static void drawRoute(Context context, BaiduMap baiduMap, List<LatLng> points) {
        if (points == null || points.size() < 2) {
            return;
        }
        PolylineOptions options = new PolylineOptions()
                .width(DensityUtils.dp2px(context, 4))
                .color(Color.parseColor("#3FA9F5"))
                .points(points);
        baiduMap.addOverlay(options);
    }

    /**
     * Puts a marker on every station (the station travels in the marker's extra info under "data";
     * each icon is added to icons so the caller can recycle it) and asks for a driving route from
     * start to end through the stations between. The route comes back to the listener of search.
     */
    public static void planRoute(Context context, BaiduMap baiduMap, RoutePlanSearch search, LatLng start,
                                 LatLng end, List<StationBean> stations, List<BitmapDescriptor> icons) {
        List<PlanNode> passBy = new ArrayList<PlanNode>();
        if (stations != null) {
            for (int i = 0; i < stations.size(); i++) {
                StationBean station = stations.get(i);
                LatLng point = new LatLng(Double.parseDouble(station.getA4()), Double.parseDouble(station.getA3()));
                int icon;
                if (station.getStationType() == -1) {
                    icon = R.drawable.map_station_on;
                } else if (station.getStationType() == 1) {
                    icon = R.drawable.map_station_off;
                } else {
                    icon = R.drawable.iv_map_oval_middle;
                }
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(icon);
                icons.add(descriptor);
                Bundle extraInfo = new Bundle();
                extraInfo.putSerializable("data", station);
                MarkerOptions option = new MarkerOptions().position(point).icon(descriptor).extraInfo(extraInfo);
                option.animateType(MarkerOptions.MarkerAnimateType.grow);
                baiduMap.addOverlay(option);
                if (i > 0 && i < stations.size() - 1) {
                    passBy.add(PlanNode.withLocation(point));
                }
            }
        }
        DrivingRoutePlanOption option = new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(start))
                .to(PlanNode.withLocation(end));
        if (passBy.size() > 0) {
            option.passBy(passBy);
        }
        search.drivingSearch(option);
    }

    /**
     * A bus position from the server is a GPS (WGS-84) point; the map takes BD-09.
     */
    public static LatLng convertToBaidu(LatLng gps) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gps);
        return converter.convert();
    }

    public static LatLng toGpsCoord(LatLng gps) {
        return convertToBaidu(gps);
    }

    public static boolean isInMapBounds(BaiduMap baiduMap, LatLng point) {
        return baiduMap.getMapStatus().bound.contains(point);
    }

    /**
     * Offset in dp of the bus info window: it sits above the bus icon.
     */
    public static int getBusInfoWindowOffset(Context context) {
        return -30;
    }

    public static int getScaleOffset(Context context) {
        return getBusInfoWindowOffset(context);
    }

    /**
     * Offset in px of a station info window: above the tall pin of the user's own stations, or
     * above the small dot of the others (smallest for stations the bus has passed).
     */
    public static int getStationRssiLimit(Context context, StationBean station) {
        if (station.isUserStation()) {
            return -DensityUtils.dp2px(context, 40);
        }
        if (station.isPassPt()) {
            return -DensityUtils.dp2px(context, 12);
        }
        return -DensityUtils.dp2px(context, 15);
    }

    public static int getStationRssiThreshold(Context context, StationBean station) {
        return getStationRssiLimit(context, station);
    }

    public static int getStationInfoWindowOffset(Context context, StationBean station) {
        return getStationRssiLimit(context, station);
    }
}
