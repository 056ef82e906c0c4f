package com.weldelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import batu84.lib.LibApplication;

import com.baidu.location.LocationClientOption;

/**
 * The app's location service: starts the application's location client (made in
 * LibApplication.onCreate, whose listener keeps the location and city fields current) with a fix
 * every 10 s, and stops it when the service ends.
 */
public class GpsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LibApplication app = (LibApplication) getApplication();
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        app.locationClient.setLocOption(option);
        app.locationClient.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LibApplication) getApplication()).locationClient.stop();
        super.onDestroy();
    }
}
