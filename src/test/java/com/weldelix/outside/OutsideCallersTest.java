/*
 * Tests two ways that callers outside the app reach it: another app binding ThirdRemoteService
 * through a Messenger, and web pages calling the JavaScript object "Android" that the app
 * registers on its WebViews. askForPhone plays the other app by sending request 1 and collecting
 * the replies. The service tests show it replies with the logged-in phone and reports the access
 * to the server only after the partner banner was tapped. The bridge tests call bridge methods by
 * reflection through js and read each answer as the last javascript: URL the WebView loaded. All
 * tests share the static IApplication.currentUser, which is reset before each test, and
 * AppHost.server, on which orderToPay creates payable charter orders.
 */
package com.weldelix.outside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.charteredBus.CharteredBusWebViewActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.service.ThirdRemoteService;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.WebViewWithProgress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import batu84.lib.util.HttpUtils;
import billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Callers from outside the app: another app asking ThirdRemoteService for the user's phone,
 * and web pages calling into the app through its JavaScript bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideCallersTest {

    /**
     * Runs once before any test of the class, so every test shares one host and its server.
     */
    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** Each test starts the app afresh: nobody logged in (the user is a static of the application). */
    @Before
    public void loggedOut() {
        // The host lives across tests, so without this reset a login from an earlier test would
        // carry over into the next one.
        IApplication.currentUser = null;
    }

    /** Another app: binds the service and sends request 1 {type, token}; the replies it gets. */
    private static List<Message> askForPhone(String token) throws Exception {
        // Final so the anonymous Handler below can add to it; the caller reads it only after the
        // idle step.
        final List<Message> replies = new ArrayList<Message>();
        // The service is created through Robolectric's lifecycle, and the binder from onBind is
        // wrapped in a Messenger, so the service must hand back a Messenger's binder.
        IBinder binder = Robolectric.buildService(ThirdRemoteService.class).create().get()
                .onBind(new Intent("com.weldelix.service.ThirdRemoteService"));
        // Request code 1 asks for the phone; a successful answer comes back with what 2.
        Message request = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("type", "COUPON");
        data.putString("token", token);
        request.setData(data);
        // The reply Handler runs on the main looper, so replies arrive only when that looper is
        // run, not during send.
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the delivered Message once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        new Messenger(binder).send(request);
        // Runs the queued work so any reply reaches the list before it is returned; an empty list
        // means the service never answered.
        AppHost.idle(1500);
        return replies;
    }

    /** The home banner of a partner's ad, tapped as the user would. */
    private static void tapPartnerBanner() {
        // A banner whose link type is "OUTSIDE"; its image URL doubles as the view tag used to
        // find the banner below.
        HomePageAdcolumnBean ad = new HomePageAdcolumnBean();
        ad.setType("1");
        ad.setCityName("all");
        ad.setTitle("中原地产看房团");
        ad.setLinkType("OUTSIDE");
        ad.setUrl(AppHost.server.url() + "/images/ib/7.jpg");
        ad.setLink(AppHost.server.url() + "/charter/orders");
        List<HomePageAdcolumnBean> ads = new ArrayList<HomePageAdcolumnBean>();
        ads.add(ad);
        // Set before the home screen launches, since the home screen builds its banners from this
        // static list.
        IApplication.adColumns = ads;
        Activity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        // Only the banner inside amwell_ad whose tag equals the image URL is clicked; this tap is
        // what the next test shows the service requires.
        home.findViewById(R.id.amwell_ad).findViewWithTag(ad.getUrl()).performClick();
    }


    @Test
    public void anotherAppGetsThePhoneAndTheAccessIsReported() throws Exception {
        // The extra names the screen that login returns to.
        AppHost.login("13822220001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        tapPartnerBanner();
        List<Message> replies = askForPhone("partner-token-1");
        assertEquals(1, replies.size());
        assertEquals(2, replies.get(0).what);
        assertEquals("13822220001", replies.get(0).getData().getString("phone"));
        // The server logs one access report for this phone, carrying the request's token and its
        // type as accessType.
        List<String> reports = AppHost.server.accessReports("13822220001");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("\"token\":\"partner-token-1\"")
                && reports.get(0).contains("\"accessType\":\"COUPON\""));
    }

    @Test
    public void noPhoneForAnotherAppUntilThePartnerAdWasTapped() throws Exception {
        AppHost.login("13822220004", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        // Same request without the banner tap: no reply and nothing reported.
        assertEquals(0, askForPhone("partner-token-2").size());
        assertEquals(0, AppHost.server.accessReports("13822220004").size());
    }


    /** A charter order of the session's user, confirmed by the operator and waiting to be paid. */
    private static String orderToPay() throws Exception {
        // The session cookie goes in a query parameter, so it is URL-encoded first.
        String sid = URLEncoder.encode(HttpUtils.getCookieString(), "UTF-8");
        // The same trip JSON is sent to prepare, which quotes it, and then to save.
        String trip = "{\"type\":\"SINGLE\",\"startAddress\":\"深圳北站\",\"startLocation\":{\"lat\":22.616,\"lng\":114.035},"
                + "\"distAddress\":\"东门步行街\",\"distLocation\":{\"lat\":22.551,\"lng\":114.125},\"startTime\":\"2030-01-07 09:00\","
                + "\"backTime\":\"\",\"carModel\":\"CT22A\",\"seatCount\":\"22\",\"carCount\":1}";
        String quote = post("/api/v1_2/order/prepare?sid=" + sid, trip);
        // (?s) lets .* cross line breaks; if the quote holds no orderNo, replaceFirst returns the
        // whole body unchanged.
        String no = quote.replaceFirst("(?s).*\"orderNo\":\"(\\w+)\".*", "$1");
        post("/api/v1_2/order/save?orderNo=" + no + "&sid=" + sid, trip);
        AppHost.idle(2100);
        return no;
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw, and an error status makes getInputStream
        // throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The page calls a method of the app's JavaScript object "Android", as a page script does. */
    private static void js(WebView web, String method, Object... args) throws Exception {
        // Methods are matched by name and argument count only, and the first match in getMethods
        // order is invoked.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // Needed when the bridge's class is not public; an exception thrown by the bridge
                // arrives wrapped in InvocationTargetException.
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    private static String lastJs(WebView web) {
        // The app answers the page by loading a javascript: URL, so the last loaded URL is the
        // latest callback call.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static WebView web(Activity page) {
        // Both the ad page and the charter page keep their WebView inside the WebViewWithProgress
        // with this id.
        return ((WebViewWithProgress) page.findViewById(R.id.viewWithProgress)).getWebView();
    }

    @Test
    public void anAdPageUsesTheBridgeAndGetsItsCallbacks() throws Exception {
        AppHost.login("13822220002", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        String no = orderToPay();
        HomePageAdcolumnBean ad = new HomePageAdcolumnBean();
        ad.setTitle("包车");
        ad.setLink(IApplication.orderListUrl + "?sid=" + HttpUtils.getCookieString());
        Activity page = AppHost.launch(HomePagerAdContentActivity.class, new Intent().putExtra("HomePageAdcolumnBean", ad));
        WebView web = web(page);

        // Storage round trip: the stored value comes back quoted as the argument of the named
        // callback.
        js(web, "setStorage", "seat", "12A");
        js(web, "getStorage", "seat", "onSeat");
        AppHost.idle(0);
        assertEquals("javascript:onSeat('12A')", lastJs(web));

        js(web, "getUser", "onUser");
        AppHost.idle(0);
        // The user JSON starts with the phone of the logged-in user.
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:onUser('{\"phone\":\"13822220002\""));

        // Already logged in, so goToLogin hands the session cookie straight to the callback.
        js(web, "goToLogin", "onSid");
        AppHost.idle(1000);
        assertEquals("javascript:onSid('" + HttpUtils.getCookieString() + "')", lastJs(web));

        // Arguments are the order number, "835" and the callback name; the call shows a payment
        // dialog.
        js(web, "doPayOrder", no, "835", "onPay");
        AppHost.idle(0);
        // Set before the tap so the billing reports success, and the server then lists the order
        // as ADVANCE.
        Billing.setNextPaymentSucceeds(true);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhi_fu_bao_pay));
        AppHost.idle(2000);
        assertEquals("javascript:onPay('success')", lastJs(web));
        assertTrue(post("/charter/orders?sid=" + URLEncoder.encode(HttpUtils.getCookieString(), "UTF-8"), "").contains(no + " 深圳北站 → 东门步行街 ADVANCE"));

        // The share JSON gives link, title and method; a ReceiveCouponShareView dialog is shown.
        js(web, "openShareMenu", "{\"link\":\"http://example.org/s\",\"title\":\"包车优惠\",\"method\":\"WECHAT\"}");
        AppHost.idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReceiveCouponShareView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        js(web, "lineInfo", "W201", "W201-1");
        // lineInfo starts the booking screen with its two arguments as lineBaseId and slineId.
        Intent booking = shadowOf(page).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), booking.getComponent().getClassName());
        assertEquals("W201", booking.getStringExtra("lineBaseId"));
        assertEquals("W201-1", booking.getStringExtra("slineId"));
    }

    @Test
    public void theCharterPageLogsInThroughTheBridgeAndHearsOfAFailedPayment() throws Exception {
        Activity page = AppHost.launch(CharteredBusWebViewActivity.class, new Intent());
        WebView web = web(page);
        // Logged out, the charter page loads the bare order list URL.
        assertEquals(IApplication.orderListUrl, shadowOf(web).getLastLoadedUrl());

        // not logged in: the probe says so, the login screen comes, and its OK hands the session to the page
        js(web, "goToLogin");
        AppHost.idle(1000);
        // Peeked, not taken, because receiveResult below needs this same intent; the extra tells
        // login which screen to return to.
        Intent started = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals("CharteredBusWebViewActivity", started.getStringExtra("EnrollOnlineActivity"));
        // This takes the same intent and runs the login with it.
        LoginActivity login = AppHost.login("13822220003", shadowOf(page).getNextStartedActivity());
        // Feeds the login's result back to the page as if login had finished.
        shadowOf(page).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHost.idle(0);
        // Here the session goes to a fixed page function, not to a callback named by the page.
        assertEquals("javascript:ICBus.appAction.getSid('" + HttpUtils.getCookieString() + "')", lastJs(web));
        // opened again logged in: the session goes as the page's cookie, not in its URL
        WebView again = web(AppHost.launch(CharteredBusWebViewActivity.class, new Intent()));
        assertEquals(IApplication.orderListUrl, shadowOf(again).getLastLoadedUrl());
        // The cookie holds exactly "sid=" and the session string.
        assertEquals("sid=" + HttpUtils.getCookieString(), CookieManager.getInstance().getCookie(IApplication.orderListUrl));

        // the billing answers unpaid: the page's callback hears "fail" and the order still waits
        String no = orderToPay();
        // The call goes to the first page's WebView, which is still live.
        js(web, "doPayOrder", no, "835", "onPay");
        AppHost.idle(0);
        // Unlike the successful payment, no success is set on Billing before this tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhi_fu_bao_pay).performClick();
        AppHost.idle(2000);
        assertEquals("javascript:onPay('fail')", lastJs(web));
        // A failed payment leaves the order WAIT_PAY on the server.
        assertTrue(post("/charter/orders?sid=" + URLEncoder.encode(HttpUtils.getCookieString(), "UTF-8"), "").contains(no + " 深圳北站 → 东门步行街 WAIT_PAY"));
    }

    @Test
    public void aPageAskingForTheUserWhileLoggedOutGetsItAfterLogin() throws Exception {
        HomePageAdcolumnBean ad = new HomePageAdcolumnBean();
        ad.setTitle("活动");
        ad.setLink(AppHost.server.url() + "/charter/orders");
        Activity page = AppHost.launch(HomePagerAdContentActivity.class, new Intent().putExtra("HomePageAdcolumnBean", ad));
        WebView web = web(page);
        // Logged out, getUser starts the login screen for a result instead of answering.
        js(web, "getUser", "onUser");
        AppHost.idle(0);
        Intent started = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = AppHost.login("13822220005", shadowOf(page).getNextStartedActivity());
        // Once the result comes back, the pending callback gets the new user's JSON.
        shadowOf(page).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppHost.idle(0);
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:onUser('{\"phone\":\"13822220005\""));
    }
}
