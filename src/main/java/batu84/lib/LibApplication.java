/*
 * Application subclass that initializes the map SDK and a location client in onCreate, keeps the
 * latest location fix and the city names derived from it in instance fields, and tracks open
 * activities in a list. The constructor stores the instance in a static field, so static helpers
 * such as HttpUtils and DateUtils can reach a Context. Location fixes arrive through the inner
 * LocationListener. It updates the city fields and then calls updateLocationInfo, which replaces
 * the static LocationInfo with corrected coordinates. The activity list exists only after
 * onCreate, so the add, remove and finish methods depend on it having run.
 */
package batu84.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import batu84.lib.util.LocationInfo;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LibApplication extends Application {
    /**
     * HttpUtils.newClient reads this host and the port below for every new client; the proxy is
     * applied only when both are set.
     */
    public static String proxyHost;
    public static int proxyPort;
    /**
     * Raw, uncorrected fix coordinates written by the listener; they stay at 0,0 until the first
     * fix arrives.
     */
    public LatLng location = new LatLng(0, 0);
    public String city = "";
    public String cityName = "";
    /**
     * City used for display. The listener overwrites it only on the first fix that carries a city,
     * or when it is empty; finishAllActivities clears it.
     */
    public String selectedCity = "";
    public LocationClient locationClient;
    public LocationListener locationListener;
    /**
     * Replaced with a new object on every fix by updateLocationInfo, holding the corrected
     * coordinates.
     */
    public static LocationInfo locationInfo;
    public BDLocation lastLocation;
    private static Context appContext;
    private List<Activity> activities;
    /**
     * Becomes false after the first fix that carries a city, so later fixes keep any city the user
     * picked.
     */
    private boolean firstCityUpdate = true;
    public BMapManager mapManager = null;

    public LibApplication() {
        // Set in the constructor rather than in onCreate, so getContext returns this instance
        // as soon as the Application object exists.
        appContext = this;
    }

    /**
     * Converts the point as GPS with the map SDK, then mirrors the result about the input: each
     * output component is 2 times the input minus the converted value, so the converter's shift is
     * applied in the opposite direction. For example, latitude 30.0 that converts to 30.006 gives
     * 29.994. Both components are rounded half-up to six decimals.
     */
    public static LatLng correctCoordinate(LatLng coord) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(coord);
        LatLng bdLatLng = converter.convert();
        double lat2 = 2 * coord.latitude - bdLatLng.latitude;
        double lng2 = 2 * coord.longitude - bdLatLng.longitude;
        BigDecimal lat3 = new BigDecimal(lat2).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal lng3 = new BigDecimal(lng2).setScale(6, BigDecimal.ROUND_HALF_UP);
        LatLng point = new LatLng(lat3.doubleValue(), lng3.doubleValue());
        return point;
    }

    /**
     * When no instance exists yet, prints a stack trace so the caller can be found in the log, and
     * still returns null.
     */
    public static Context getContext() {
        if (appContext == null) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    private void initActivityList() {
        activities = new ArrayList<Activity>();
    }

    private void initMapManager() {
        if (mapManager == null) {
            mapManager = new BMapManager(this);
        }
    }

    public static void updateLocationInfo(BDLocation location) {
        LatLng point = correctCoordinate(new LatLng(location.getLatitude(), location.getLongitude()));
        locationInfo = new LocationInfo();
        locationInfo.setTime(location.getTime());
        locationInfo.setLatLng(point);
        // Speed and direction are copied only for GPS fixes; other fix types keep the LocationInfo
        // defaults of "0".
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            locationInfo.setSpeed("" + location.getSpeed());
            locationInfo.setDirection("" + location.getDirection());
        }
    }

    /**
     * activities is created in onCreate, so calling this earlier throws NullPointerException.
     */
    public void addActivity(Activity list) {
        activities.add(list);
    }

    /**
     * Finishes every listed activity, empties the list and resets selectedCity, so the next fix
     * with a city sets it again.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
        selectedCity = "";
    }

    /**
     * Finishes the second-to-last activity but leaves it in the list; with fewer than two entries
     * nothing happens.
     */
    public void finishPreviousActivity() {
        if (activities.size() >= 2) {
            activities.get(activities.size() - 2).finish();
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void removeLastActivity() {
        if (activities.size() > 0) {
            activities.remove(activities.size() - 1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, before the location client and the map manager are created.
        SDKInitializer.initialize(this);
        initActivityList();
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        initMapManager();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appContext = getApplicationContext();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Ignores null fixes. Otherwise it records the fix, updates the city fields, stores the raw
     * coordinates in location and passes the fix on to updateLocationInfo for the corrected ones.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            lastLocation = location;
            if (!StringUtils.isEmpty(location.getCity())) {
                city = lastLocation.getCity();
                cityName = lastLocation.getCity();
                // A city the user picked survives later fixes; it is overwritten only on the first
                // fix that carries a city, or after it has been cleared.
                if (firstCityUpdate || StringUtils.isEmpty(selectedCity)) {
                    selectedCity = lastLocation.getCity();
                    firstCityUpdate = false;
                }
            } else {
                // When the fix has no city, both city and selectedCity fall back to the
                // curent_city string resource, replacing any user choice; cityName keeps its
                // previous value.
                city = getResources().getString(R.string.curent_city);
                selectedCity = city;
            }
            LibApplication.this.location = new LatLng(location.getLatitude(), location.getLongitude());
            updateLocationInfo(location);
        }
    }

    public static class PermissionListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int arg0) {

        }
    }

}
