/*
 * Builds configured AsyncHttpClient instances and reads persisted cookies, in both cases through
 * LibApplication's static context, so an Application instance must already exist. Each client gets
 * its own PersistentCookieStore over that context and 15-second connect, socket and response
 * timeouts. It also gets the proxy from LibApplication's static fields when they are set, and a
 * user agent that is built once and then cached.
 */
package batu84.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import batu84.lib.LibApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.cookie.Cookie;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class HttpUtils {
    private static String userAgent;

    public static final int TIMEOUT = 15 * 1000;

    public static AsyncHttpClient newClient() {
        // Ports 80 and 443 are used for HTTP and HTTPS.
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setCookieStore(new PersistentCookieStore(LibApplication.getContext()));
        client.setConnectTimeout(TIMEOUT);
        client.setTimeout(TIMEOUT);
        client.setResponseTimeout(TIMEOUT);
        String proxyHost = LibApplication.proxyHost;
        int proxyPort = LibApplication.proxyPort;
        // The proxy is applied only when the port is non-zero and the host passes StringUtils.isNotEmpty.
        if (StringUtils.isNotEmpty(proxyHost) && proxyPort != 0) {
            client.setProxy(proxyHost, proxyPort);
        }
        // Built on the first call only; later clients reuse the cached string.
        if (userAgent == null) {
            userAgent = buildUserAgent(LibApplication.getContext());
        }
        client.setUserAgent(userAgent);
        return client;
    }

    /**
     * Joins the values of all stored cookies with no separator; the cookie names are not included.
     */
    public static String getCookieString() {
        final PersistentCookieStore cookie = new PersistentCookieStore(LibApplication.getContext());
        List<Cookie> cookies = cookie.getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie c = cookies.get(i);
            c.getName();
            sb.append(c.getValue());
        }
        return sb.toString();
    }

    /**
     * Produces the form "<app>/<versionName> (Android; <release> Product Model: <model>)".
     */
    private static String buildUserAgent(Context context) {
        String versionName = getVersionName(context);
        String userAgent = "PigBus/" + versionName + " (Android; ";
        final String systemVersion = Build.VERSION.RELEASE;
        userAgent += systemVersion;
        userAgent += " Product Model: ";
        userAgent += Build.MODEL;
        userAgent += ")";
        return userAgent;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
