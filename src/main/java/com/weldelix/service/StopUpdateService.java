/*
 * Sets IApplication.isFlagEnabled and stops itself at once. UpdateService uses it as its
 * notification's delete intent, and its download loop and result notifications check that flag.
 */
package com.weldelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldelix.IApplication;

/**
 * 停止升级的服务
 */
public class StopUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IApplication.isFlagEnabled = true;
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
