package com.weldelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, compared with the newest version the server reports.
 */
public class AppVersion {

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
