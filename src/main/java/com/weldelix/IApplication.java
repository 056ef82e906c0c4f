package com.weldelix;

import android.app.Activity;
import android.content.Intent;

import batu84.lib.LibApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.UserInfoModel;
import com.weldelix.bootstrap.CrashHandler;
import com.weldelix.service.GpsService;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: LibApplication's location and activity list, plus the app-wide statics the
 * screens read (server addresses, the logged-in user, the ad list, flags).
 */
public class IApplication extends LibApplication {
    /**
     * Every server address comes from one setting, the Java system property "weldelix.server"
     * (read in onCreate); the default is the backend stand-in on this machine.
     */
    public static String appBaseUrl;
    public static String baseUrl;
    public static String appApiUrl;
    public static String gpsUrl;
    public static String serverUrl;
    public static String payApiUrl;
    /** The chartered-bus web page; callers append the sid. */
    public static String orderListUrl;
    /** Share-page prefix; callers append a line id. */
    public static String shareUrl;
    /** The host of the Baidu place-suggestion API (/place/v2/suggestion); the same setting points it here. */
    public static String placeApiUrl;
    /** The car-picture server SelectCarActivity names (http://203.0.113.10): the server of the setting. */
    public static String imageServerUrl;
    /** The access-report server ThirdRemoteService names (http://203.0.113.10:18040): the server of the setting. */
    public static String accessServerUrl;
    /** The "ak" key sent with Baidu place-suggestion requests. */
    public static String apiSignKey = "weldelix";
    /** imageResolution of the route-list ad card (type "4" on the new-user home). */
    public static String bannerSizeSmall = "750x200";
    /** imageResolution of the ticket-list ad card (type "4" on the old-user home). */
    public static String bannerSizeLarge = "750x300";

    /** The logged-in user; null when nobody is logged in. */
    public static UserInfoModel currentUser;
    public static List<HomePageAdcolumnBean> adColumns;
    /** When true, analytics calls are skipped. */
    public static boolean isDebugMode;
    /** Set to stop the running APK download. */
    public static boolean isFlagEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("weldelix.server", "http://127.0.0.1:18080");
        appBaseUrl = server;
        baseUrl = server;
        appApiUrl = server;
        gpsUrl = server;
        serverUrl = server;
        payApiUrl = server;
        orderListUrl = server + "/charter/orders";
        shareUrl = server + "/share/line/";
        placeApiUrl = server;
        imageServerUrl = server;
        accessServerUrl = server;

        CrashHandler.getInstance().init(this, this);
        CrashHandler.getInstance().processPendingCrashes();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LitePal.initialize(this);
        JPushInterface.init(this);
        // The panorama manager that LibApplication creates, initialised once for all panorama views.
        mapManager.init(new PermissionListener());
        startService(new Intent(this, GpsService.class));
    }

    /**
     * Finishes every open activity except the main screen, which stays in the list.
     */
    public void finishNonMainActivities() {
        List<Activity> remaining = new ArrayList<Activity>();
        for (Activity activity : getActivities()) {
            if (activity == null) {
                continue;
            }
            if ("com.weldelix.fragment.MainFragmentActivity".equals(activity.getClass().getName())) {
                remaining.add(activity);
            } else {
                activity.finish();
            }
        }
        getActivities().clear();
        getActivities().addAll(remaining);
    }
}
