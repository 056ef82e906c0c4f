// Stand-in for the Baidu Location SDK class LocationClient: the device. Once started, it delivers
// a fix to every registered listener on the main thread, and again every scan span while started
// when the option asks for one of 1000 ms or more. The fix is read from the Java system property
// "weldelix.location" at each delivery, written "lat,lng,city" (BD-09 degrees; no city part
// gives a fix without a city); unset, it is "22.543099,114.057868,深圳市".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String SETTING = "weldelix.location";
    private static final String DEFAULT_SETTING = "22.543099,114.057868,深圳市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation readFix() {
        String[] parts = System.getProperty(SETTING, DEFAULT_SETTING).split(",", 3);
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
        return new BDLocation(latitude, longitude, city);
    }
}
