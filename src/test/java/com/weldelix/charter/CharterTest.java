/*
 * Drives the chartered-bus screens end to end under Robolectric: the trip form, the car choice,
 * the confirm screen, the order list, and the order detail with payment and refund, plus the
 * drawer's web portal. The helpers stack: form logs in and opens the trip form, fillTrip sets two
 * places and a departure, confirmScreen submits and picks a car, order ticks the terms and
 * submits, and pay pays from the detail. Each test therefore starts from the deepest screen it
 * needs. The logged-in user is static application state, cleared before every test, while AppHost
 * is started once for the class.
 */
package com.weldelix.charter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.charteredBus.CharteredBusActivity;
import com.weldelix.controller.charteredBus.CharteredBusLicenceActivity;
import com.weldelix.controller.charteredBus.CharteredBusRefundActivity;
import com.weldelix.controller.charteredBus.MyOrderActivity;
import com.weldelix.controller.charteredBus.OrderDetailActivity;
import com.weldelix.controller.charteredBus.SelectCarActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.OfficialWebsiteActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.view.DatePicker;
import com.weldelix.view.WebViewWithProgress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Scanner;

import billing.Billing;

import static com.weldelix.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native chartered-bus screens: they start from CharteredBusActivity, as the order
 * list's back arrow and "book again" start it.
 */
@RunWith(RobolectricTestRunner.class)
public class CharterTest {

    @BeforeClass
    public static void host() {
        // Runs once before any test of the class; the only per-test reset is loggedOut below.
        AppHost.start();
    }

    /** Each test starts the app afresh: nobody logged in (the user is a static of the application). */
    @Before
    public void loggedOut() {
        // A login from an earlier test would otherwise carry over.
        // theTripFormChecksItsFieldsAndTheServerAsksForLogin relies on nobody being logged in, so
        // that submitting asks for login.
        IApplication.currentUser = null;
    }

    // ---------------------------------------------------------------- helpers

    private static CharteredBusActivity form(String phone) {
        // The login intent names CharteredBusActivity under "EnrollOnlineActivity", the same extra
        // the form itself sends when the server asks for a login.
        AppHost.login(phone, new Intent().putExtra("EnrollOnlineActivity", "CharteredBusActivity"));
        return AppHost.launch(CharteredBusActivity.class, new Intent());
    }

    /** Taps a place field and answers as the place search does (result 5 with the picked place). */
    private static void pickPlace(Activity form, int field, String name, String lat, String lng) {
        form.findViewById(field).performClick();
        // The tap starts the place search. Its intent is taken here so that the answer below is
        // delivered as the result of that very request.
        Intent search = shadowOf(form).getNextStartedActivity();
        SearchSuggestionBean place = new SearchSuggestionBean();
        place.setName(name);
        place.setLat(lat);
        place.setLng(lng);
        place.setType(1);
        shadowOf(form).receiveResult(search, 5, new Intent().putExtra("Bean", place));
    }

    /** Taps a time field and confirms the picker, days from today at the picker's time. */
    private static void pickTime(Activity form, int field, int days) {
        form.findViewById(field).performClick();
        // The picker's custom view is a LinearLayout whose first child is the DatePicker; the cast
        // chain below depends on that layout.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        // The date is today plus days, at the current time of day. For example, days 0 gives a
        // departure today, which the late-order test uses to fall inside 24 hours.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) ((LinearLayout) shadowOf(picker).getView()).getChildAt(0)).setCalendar(day);
        // idle(0) follows the confirm so the field shows the choice before the caller asserts on
        // it or on a toast.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    /** Time for a second tap: the screens ignore taps on the same button less than 800 ms apart. */
    private static void later() {
        AppHost.idle(800);
    }

    private static String toast() {
        // This returns the latest toast of the whole run, so callers read it right after the
        // action that should raise it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void endSession() throws Exception {
        // Only the backend session ends; IApplication.currentUser stays set. The app learns of it
        // from the next server answer, which the tests expect to be the toast "请先登录".
        AppHost.backend("/app_loginAndRegister/loginOut.action");
    }

    private static void fillTrip(Activity form, int days) {
        // The two places differ, so the form's same-place check does not fire. Both lie in one
        // city, which keeps the car's range check from refusing the trip.
        pickPlace(form, R.id.tv_up_station, "深圳北站", "22.616", "114.035");
        pickPlace(form, R.id.tv_down_station, "大梅沙海滨公园", "22.6", "114.312");
        pickTime(form, R.id.tv_go_time, days);
    }

    private static void giveBack(Activity caller, Activity callee, Intent started) {
        // The callee must already have set its result, and started must be the intent the caller
        // sent for that result. Otherwise the caller receives a result for a request it never
        // made.
        ShadowActivity s = shadowOf(callee);
        shadowOf(caller).receiveResult(started, s.getResultCode(), s.getResultIntent());
    }

    /** The confirm screen of a trip days ahead, one car (or two) of the first type. */
    private static Activity confirmScreen(String phone, int days, boolean twoCars) {
        // The form needs about 1000 ms after submit to get a quote and open the car screen. The
        // car screen needs the same after its own confirm to open the confirm screen.
        CharteredBusActivity form = form(phone);
        fillTrip(form, days);
        form.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        Activity car = AppHost.next(form);
        if (twoCars) {
            // One tap on plus raises the count from 1 to 2; the first test reads "2" back on the
            // confirm screen.
            car.findViewById(R.id.tv_quantity_plus).performClick();
        }
        car.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        return AppHost.next(car);
    }

    /** A placed order: the order list the confirm screen opens once the terms are ticked. */
    private static Activity order(String phone, int days) {
        Activity confirm = confirmScreen(phone, days, false);
        // Ticking the terms is what enables submit.
        // theOrderNeedsTheTermsAVatInvoiceItsCompanyAndALiveSession shows submit disabled before
        // the tick and enabled after it.
        confirm.findViewById(R.id.cb_licence).performClick();
        confirm.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1500);
        return AppHost.next(confirm);
    }

    /** Taps the detail's pay button and pays with Alipay, the billing answering paid or not. */
    private static void pay(Activity detail, boolean paid) {
        detail.findViewById(R.id.order_detail_status).performClick();
        AppHost.idle(0);
        // This is set before the Alipay option is tapped, so the billing answer applies to this
        // payment and not a later one.
        Billing.setNextPaymentSucceeds(paid);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhi_fu_bao_pay).performClick();
        AppHost.idle(2000);
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns. Repeated calls therefore walk the
        // started intents in order, and the same one is never read twice.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** What a browser sending the cookie gets at the URL (the part before '#' is requested). */
    private static String fetch(String url, String cookie) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        InputStream in = connection.getInputStream();
        // The "\\A" delimiter makes the Scanner return the whole body as one token. An empty body
        // makes next() throw instead of returning "".
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }


    @Test
    public void aQuoteForTheTripAndTheChosenCarOpensTheConfirmScreen() {
        CharteredBusActivity form = form("13811110001");
        fillTrip(form, 3);
        assertTrue(form.findViewById(R.id.additional_request_confirm).isEnabled());
        form.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        Activity car = AppHost.next(form);
        assertTrue(car instanceof SelectCarActivity);
        assertEquals("22座中巴", text(car, R.id.tv_carTypeName));
        // Choosing the 41-seat radio changes the shown type. The plus tap after it makes two cars
        // of that type, which brings the price high enough for the coupon.
        car.findViewById(R.id.rg_41seat).performClick();
        car.findViewById(R.id.tv_quantity_plus).performClick();
        assertEquals("41座大巴", text(car, R.id.tv_carTypeName));
        car.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        Activity confirm = AppHost.next(car);
        // two 41-seat cars, the seed's new-user charter coupon (100 off from 1000) already applied
        assertEquals("41座大巴", text(confirm, R.id.tv_carTypeName));
        assertEquals("2", text(confirm, R.id.tv_carCount));
        assertEquals("大梅沙海滨公园", text(confirm, R.id.tv_get_off_station));
        assertEquals("优惠劵已抵扣100.0元", text(confirm, R.id.tv_use_coupon));
        // one 22-seat car costs less than the coupon's 1000: no coupon is offered
        Activity small = confirmScreen("13811110008", 3, false);
        // One 22-seat car does not reach the coupon's 1000, so the coupon line is hidden rather
        // than showing a zero amount.
        assertFalse(small.findViewById(R.id.tv_use_coupon).isShown());
    }


    @Test
    public void theConfirmedOrderCarriesRemarkInvoiceAndCoupon() throws Exception {
        Activity confirm = confirmScreen("13811110002", 3, true);

        confirm.findViewById(R.id.rl_additional_request).performClick();
        // The intent is peeked rather than taken, so AppHost.next can still open it; it is kept
        // for giveBack.
        Intent started = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        Activity remark = AppHost.next(confirm);
        ((TextView) remark.findViewById(R.id.et_additional_request_content)).setText("车上备两箱水");
        remark.findViewById(R.id.additional_request_confirm).performClick();
        giveBack(confirm, remark, started);
        assertEquals("车上备两箱水", text(confirm, R.id.tv_additional_request_content));

        confirm.findViewById(R.id.rl_fill_invoice).performClick();
        started = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        Activity invoice = AppHost.next(confirm);
        ((TextView) invoice.findViewById(R.id.ed_company_name)).setText("示例科技有限公司");
        ((TextView) invoice.findViewById(R.id.ed_tax_number)).setText("91440300000000000X");
        ((TextView) invoice.findViewById(R.id.ed_recipient)).setText("张三");
        ((TextView) invoice.findViewById(R.id.ed_telephone)).setText("13811110002");
        ((TextView) invoice.findViewById(R.id.ed_recipient_address)).setText("深圳市福田区");
        invoice.findViewById(R.id.additional_request_confirm).performClick();
        giveBack(confirm, invoice, started);
        assertEquals("普通发票", text(confirm, R.id.tv_fill_invoice_type));

        AppHost.tap(confirm.findViewById(R.id.im_expenseDetail));
        Dialog expense = ShadowDialog.getLatestDialog();
        // The expense dialog repeats the 100 taken off by the coupon that the confirm screen
        // already applied.
        assertEquals("100.0", ((TextView) expense.findViewById(R.id.tv_discount_price)).getText().toString());
        AppHost.tap(expense.findViewById(R.id.iv_detail_dismiss));
        assertFalse(expense.isShowing());

        confirm.findViewById(R.id.tv_chartered_bus_licence).performClick();
        // The licence and refund pages open as plain starts, not for a result, so started()
        // consumes each of their intents.
        assertEquals(CharteredBusLicenceActivity.class.getName(), started(confirm));
        confirm.findViewById(R.id.tv_chartered_bus_refund).performClick();
        assertEquals(CharteredBusRefundActivity.class.getName(), started(confirm));
        confirm.findViewById(R.id.cb_licence).performClick();
        confirm.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1500);
        Activity list = AppHost.next(confirm);
        assertTrue(list instanceof MyOrderActivity);

        // the saved order as the backend holds it: remark, invoice, the 100-off charter coupon
        String orders = AppHost.backend("/api/v1_2/order/list");
        assertTrue(orders, orders.contains("\"attachDemand\":\"车上备两箱水\""));
        assertTrue(orders, orders.contains("\"invoice\":{\"type\":\"COMMON\"") && orders.contains("\"name\":\"示例科技有限公司\""));
        // The greedy "(?s).*" anchors on the last totalFee/realFee pair in the list; this phone
        // has only one order. For example, "totalFee":2400,"realFee":2300 becomes "2400 2300".
        // With no match, replaceFirst leaves the text unchanged and parseInt fails.
        String[] fees = orders.replaceFirst("(?s).*\"totalFee\":(\\d+),\"realFee\":(\\d+).*", "$1 $2").split(" ");
        // The real fee must be the total less exactly the coupon's 100.
        assertEquals(Integer.parseInt(fees[0]) - 100, Integer.parseInt(fees[1]));
    }


    @Test
    public void myOrderIsFilteredPaidRefundedAndBookedAgain() {
        Activity list = order("13811110003", 3);
        ListView orders = list.findViewById(R.id.order_content);
        // A fresh phone has exactly one order, still waiting for the operator.
        assertEquals(1, orders.getAdapter().getCount());
        assertTrue(AppHost.shows(list, "预约中"));

        // The right title opens a filter dialog. Choosing finished orders hides the booking order,
        // so the list shows its empty message.
        list.findViewById(R.id.tv_right_title).performClick();
        AppHost.idle(0);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish_order));
        assertEquals(0, orders.getAdapter().getCount());
        assertTrue(AppHost.shows(list, "暂无相关订单"));
        // the arrow leads to the trip form
        AppHost.tap(list.findViewById(R.id.iv_back));
        assertEquals(CharteredBusActivity.class.getName(), started(list));

        AppHost.idle(2000); // the operator's part: WAIT -> WAIT_PAY
        // A new list is launched so it loads again and shows the status that changed while the
        // clock ran.
        list = AppHost.launch(MyOrderActivity.class, new Intent());
        assertTrue(AppHost.shows(list, "待支付"));
        orders = list.findViewById(R.id.order_content);
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Activity detail = AppHost.next(list);
        assertTrue(detail instanceof OrderDetailActivity);
        // While payment is due, the action button's text starts with "支付". The message argument
        // prints the actual text when this fails.
        assertTrue(text(detail, R.id.order_detail_status), text(detail, R.id.order_detail_status).startsWith("支付"));

        pay(detail, true);
        assertEquals("预约成功", text(detail, R.id.tv_car_status));

        detail.findViewById(R.id.order_detail_status).performClick(); // 我要退款
        AppHost.idle(1000);
        // The refund prompt is a support-library AlertDialog, hence the cast to that class rather
        // than android.app.AlertDialog.
        android.support.v7.app.AlertDialog refund = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The departure is three days ahead, so a full refund is offered. The late-order test gets
        // the under-24-hours message for a departure today.
        assertTrue(((TextView) refund.findViewById(android.R.id.message)).getText().toString().startsWith("现在可以全额退款"));
        refund.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);
        assertEquals("已退款", text(detail, R.id.tv_car_status));
        // After a refund the action button turns into "book again", and tapping it starts the trip
        // form.
        assertEquals("再次预约", text(detail, R.id.order_detail_status));

        detail.findViewById(R.id.order_detail_status).performClick();
        assertEquals(CharteredBusActivity.class.getName(), started(detail));
    }


    @Test
    public void theDrawerOpensTheWebPortalWithTheSessionAfterLogin() throws Exception {
        Activity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        // Nobody is logged in, so the drawer item starts the login screen for a result before
        // opening the portal.
        home.findViewById(R.id.ll_charter).performClick();
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        LoginActivity login = AppHost.login("13811110004", shadowOf(home).getNextStartedActivity());
        giveBack(home, login, started);
        Activity portal = AppHost.next(home);
        assertTrue(portal instanceof HomePagerAdContentActivity);
        WebView web = ((WebViewWithProgress) portal.findViewById(R.id.viewWithProgress)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The portal loads IApplication.orderListUrl, the same URL fetched below with the
        // WebView's cookie.
        assertEquals(IApplication.orderListUrl, url);
        // the page the WebView gets there, with the session as its cookie: the user's orders
        assertTrue(fetch(url, CookieManager.getInstance().getCookie(url)).contains("13811110004 的包车订单"));
        // 返回 at the top bar's left edge closes the portal, whose page cannot go back
        AppHost.tap(portal.findViewById(R.id.iv_back));
        assertTrue(portal.isFinishing());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void theTripFormChecksItsFieldsAndTheServerAsksForLogin() {
        // The form is opened with nobody logged in, so the checks on the client side run first and
        // the server's login demand comes last.
        CharteredBusActivity form = AppHost.launch(CharteredBusActivity.class, new Intent());
        View submit = form.findViewById(R.id.additional_request_confirm);
        // Submit stays disabled until both places and a departure time are set.
        assertFalse(submit.isEnabled());
        pickPlace(form, R.id.tv_up_station, "深圳北站", "22.616", "114.035");
        // The destination is the departure itself, so submit is refused with a toast rather than a
        // request.
        pickPlace(form, R.id.tv_down_station, "深圳北站", "22.616", "114.035");
        pickTime(form, R.id.tv_go_time, 1);
        submit.performClick();
        assertEquals("出发地和目的地不能相同", toast());

        later();
        pickPlace(form, R.id.tv_down_station, "东门步行街", "22.551", "114.125");
        // Choosing a round trip makes the return time required; submitting without it raises its
        // own toast.
        form.findViewById(R.id.rb_round_trip).performClick();
        submit.performClick();
        assertEquals("请选择返程发车时间", toast());
        pickTime(form, R.id.tv_return_time, 1);
        // Outbound and return are both one day ahead at the picker's same time, so the return is
        // not later and the field is cleared. Two days ahead is then accepted.
        assertEquals("返程时间必须晚于去程时间", toast());
        assertEquals("", text(form, R.id.tv_return_time));
        pickTime(form, R.id.tv_return_time, 2);

        later();
        submit.performClick();
        AppHost.idle(1000);
        // After the wait, the server's answer for a user who is not logged in makes the form start
        // the login screen, tagged with CharteredBusActivity.
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("CharteredBusActivity", login.getStringExtra("EnrollOnlineActivity"));

        form.findViewById(R.id.iv_ad).performClick();
        Intent banner = shadowOf(form).getNextStartedActivity();
        assertEquals(OfficialWebsiteActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("3", banner.getStringExtra("TYPE"));
        form.findViewById(R.id.fl_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), started(form));
    }

    @Test
    public void aCarBeyondItsRangeIsRefused() {
        CharteredBusActivity form = form("13811110005");
        pickPlace(form, R.id.tv_up_station, "深圳北站", "22.616", "114.035");
        // A destination this far off passes the form but is refused at the car step, and no
        // confirm screen starts.
        pickPlace(form, R.id.tv_down_station, "北京站", "39.903", "116.427");
        pickTime(form, R.id.tv_go_time, 3);
        form.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        Activity car = AppHost.next(form);
        car.findViewById(R.id.additional_request_confirm).performClick();
        AppHost.idle(1000);
        assertEquals("超出该车可行驶范围", toast());
        assertNull(shadowOf(car).getNextStartedActivity());
    }

    @Test
    public void theOrderNeedsTheTermsAVatInvoiceItsCompanyAndALiveSession() throws Exception {
        Activity confirm = confirmScreen("13811110006", 3, false);
        View submit = confirm.findViewById(R.id.additional_request_confirm);
        assertFalse(submit.isEnabled());

        confirm.findViewById(R.id.rl_fill_invoice).performClick();
        Activity invoice = AppHost.next(confirm);
        // A VAT invoice also needs a company address, which none of the five fields filled below
        // supplies.
        invoice.findViewById(R.id.rb_vat_invoice).performClick();
        for (int id : new int[]{R.id.ed_company_name, R.id.ed_tax_number, R.id.ed_recipient, R.id.ed_telephone, R.id.ed_recipient_address}) {
            ((TextView) invoice.findViewById(id)).setText("x1");
        }
        invoice.findViewById(R.id.additional_request_confirm).performClick();
        assertEquals("请填写公司地址", toast());
        // The refused form stays open and sets no result, so leaving it gives RESULT_CANCELED.
        assertFalse(invoice.isFinishing());
        // backing out of the refused form gives the order no invoice
        assertEquals(Activity.RESULT_CANCELED, shadowOf(invoice).getResultCode());

        confirm.findViewById(R.id.cb_licence).performClick();
        assertTrue(submit.isEnabled());
        // The session ends after the terms are ticked, so the server's answer to submit demands a
        // login and no order list opens.
        endSession();
        submit.performClick();
        AppHost.idle(1000);
        assertEquals("请先登录", toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aLatePaidOrderCostsAFeeToRefundAndAnEndedSessionMeansLogin() throws Exception {
        // days 0 puts the departure today, within 24 hours, which decides the refund answer at the
        // end.
        Activity list = order("13811110007", 0);
        // The wait lets the order move on to awaiting payment before its row is opened.
        AppHost.idle(2000);
        ListView orders = list.findViewById(R.id.order_content);
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The detail is launched from the captured intent so that the same intent can open it
        // again after the session ends.
        Activity detail = AppHost.launch(OrderDetailActivity.class, opened);
        // the billing answers unpaid: a failure dialog, and the order still waits for payment
        pay(detail, false);
        assertTrue(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.pay_fail)) != null);
        assertEquals("待支付", text(detail, R.id.tv_car_status));
        // The failure dialog is dismissed before the second payment, so the next getLatestDialog
        // is the pay sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_submit).performClick();
        AppHost.idle(1000);
        pay(detail, true);
        detail.findViewById(R.id.order_detail_status).performClick();
        AppHost.idle(1000);
        Dialog refund = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refund.findViewById(android.R.id.message)).getText().toString().startsWith("抱歉，距离发车时间不足24小时"));

        endSession();
        // Reopening the detail after the session ended gets the login toast from the server's
        // answer.
        AppHost.launch(OrderDetailActivity.class, opened);
        assertEquals("请先登录", toast());
        Activity again = AppHost.launch(MyOrderActivity.class, new Intent());
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals("MyOrderActivity", login.getStringExtra("EnrollOnlineActivity"));
        // The order list itself starts the login, tagged "MyOrderActivity", and finishes rather
        // than showing an empty list.
        assertTrue(again.isFinishing());
    }
}
