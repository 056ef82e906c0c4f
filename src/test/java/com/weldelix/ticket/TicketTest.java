/*
 * Tests the e-ticket screens against tickets bought straight from the backend. paidOrder and buy
 * log a new passenger in, book W101 for the given days and post the payment notification;
 * validTickets reads back what the backend holds. Screens are opened with AppHost.launch or
 * reached by following taps. For-result flows are completed by capturing the started intent,
 * launching its screen and feeding the result back by hand. The tests cover the home strip and
 * list, the QR code and checking state, the ticket map with the running bus, rebooking, refunding
 * with reasons, orders, login gating and refused actions. Several tests fix the backend clock,
 * which the @After hook clears.
 */
package com.weldelix.ticket;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.CanReBookTicketBean;
import com.weldelix.beans.RefundReasonBean;
import com.weldelix.controller.bus.BusRebookActivity;
import com.weldelix.controller.bus.BusTicketRefundActivity;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.MyOrderActivity;
import com.weldelix.controller.bus.OrderDetailActivity;
import com.weldelix.controller.bus.TicketActivity;
import com.weldelix.controller.bus.TicketMapActivity;
import com.weldelix.controller.bus.WorkLineTicketDetailActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.weldelix.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My e-tickets, a commuter e-ticket, its bus on the map, rebook, refund, my orders.
 * Each test logs in as its own new passenger and buys its tickets of line W101 (民治 07:10 -> 后海
 * 08:15) from the backend as the app's booking would, paid by the provider's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @After
    public void wallClock() {
        // Clears any clock a test fixed, so times such as 07:15 do not carry into the next test.
        AppHost.server.setClock(null);
    }

    /** yyyy-MM-dd of today plus the given days. */
    private static String day(int plus) {
        // 86400000 ms is one day. The L suffix makes plus * 86400000L a long product. In int
        // arithmetic it would overflow from plus = 25 on, since 25 × 86400000 = 2160000000 exceeds
        // 2147483647.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new Date().getTime() + plus * 86400000L));
    }

    /** Logs in and buys one W101 ticket for each of the given days; returns the paid order's number. */
    private String paidOrder(String phone, String... days) throws Exception {
        // The login intent names the main screen. buy and validTickets then act as this passenger.
        AppHost.login(phone, new Intent(app, LoginActivity.class).putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        return buy(days);
    }

    private static String buy(String... days) throws Exception {
        StringBuilder ids = new StringBuilder();
        // Each day becomes W101_ followed by the date with its dashes removed, and the ids are
        // joined by commas, so two days give two comma-separated ids. An empty days list leaves
        // the id list empty.
        for (String d : days) ids.append(ids.length() > 0 ? "," : "").append("W101_").append(d.replace("-", ""));
        // Books the tickets through the same endpoint the app uses and keeps the order number the
        // backend returns.
        String orderNo = new JSONObject(AppHost.backend("/app_book/bookTicket?lineBaseid=W101&lineClassIds=" + ids))
                .getString("orderNo");
        // The payment notification endpoint marks the order paid; without it the tickets would
        // stay unpaid bookings.
        AppHost.backend("/stub/payNotify?orderNo=" + orderNo + "&payType=2");
        return orderNo;
    }

    /** The passenger's valid tickets as the backend now holds them. */
    private static JSONArray validTickets() throws Exception {
        // type=1 asks for the valid tickets. The tests treat entry 0 as the first ticket.
        return new JSONObject(AppHost.backend("/app_book/getNewTicketList?type=1")).getJSONArray("tickets");
    }

    /** The ticket list as the drawer opens it. */
    private TicketActivity ticketList() {
        return AppHost.launch(TicketActivity.class, new Intent(app, TicketActivity.class));
    }

    /** A tap on row n (1 = the first ticket; row 0 is the list's pull header) and the screen it opens. */
    private static Activity tap(Activity list, int id, int n) {
        // The click goes to the list view inside the pull-to-refresh wrapper.
        ListView rows = ((PullToRefreshListView) list.findViewById(id)).getRefreshableView();
        rows.performItemClick(null, n, 0);
        return AppHost.next(list);
    }

    @Test
    public void myTicketsShowOnTheHomePageAndInTheTicketList() throws Exception {
        String orderNo = paidOrder("13915000001", day(1));
        // Launching through the package's launch intent starts the home screen as the system
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, launch);
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.lv_content_ticket);
        // One bought ticket gives exactly one card in the home strip.
        assertEquals(1, strip.getChildCount());
        assertNotNull(AppHost.findText(strip, "民治"));
        strip.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkLineTicketDetailActivity.class.getName(), detail.getComponent().getClassName());

        home.findViewById(R.id.ll_ticket).performClick();
        TicketActivity list = (TicketActivity) AppHost.next(home);
        assertTrue(AppHost.shows(list, "后海"));
        // the stations of the ticket are in service: plain, not struck through
        for (int id : new int[]{R.id.tv_aboard_station, R.id.tv_get_off_station}) {
            // A zero result of the mask shows the strike-through flag is not set on either station
            // label.
            assertEquals(0, ((TextView) list.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        }
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(list, R.id.lv_eticket_content, 1);
        // The list opens the ticket detail for a result with request code 1. The rebook and refund
        // tests show the detail later reports changes back through it.
        assertEquals(1, shadowOf(list).getNextStartedActivityForResult().requestCode);
        assertTrue(AppHost.shows(ticket, "粤B10101"));
    }

    @Test
    public void aCommuterTicketShowsItsQrCodeAndWhetherItIsBeingChecked() throws Exception {
        // At 07:15, today's ticket is inside its checking time, which the QR content starts at
        // 06:40; tomorrow's ticket is not.
        AppHost.server.setClock("07:15");
        paidOrder("13915000002", day(0), day(1));
        TicketActivity list = ticketList();
        WorkLineTicketDetailActivity today = (WorkLineTicketDetailActivity) tap(list, R.id.lv_eticket_content, 1);
        // Row 1 is today's ticket: it shows as being checked, and its button leads to the bus
        // position.
        assertEquals(app.getString(R.string.checking_ticket), text(today, R.id.tv_state));
        assertEquals(app.getString(R.string.get_bus_position), text(today, R.id.tv_handle));
        // The unlock view consumes a touch only on a ticket being checked; tomorrow's ticket
        // rejects the same ACTION_DOWN below.
        assertTrue(today.findViewById(R.id.unlock_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        // The test takes the id of the backend's first valid ticket as today's ticket, whose id
        // the QR code must carry.
        String localId = validTickets().getJSONObject(0).getString("ticketId");
        Bitmap qr = ((BitmapDrawable) ((ImageView) today.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap's ARGB pixels become a luminance source, which is binarised and decoded to
        // give the text to compare.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The expected text is the base64 form of semicolon-separated fields: a run of zeros, the
        // ticket id, the line, and today's times from 06:40:00 to 08:15:00.
        assertEquals(DeviceUtils.base64Encode("00000000;" + localId + ";W101;" + day(0) + " 06:40:00;" + day(0) + " 08:15:00"), content);

        AppHost.idle(900);   // taps closer than 800 ms count as one
        WorkLineTicketDetailActivity tomorrow = (WorkLineTicketDetailActivity) tap(list, R.id.lv_eticket_content, 2);
        // Tomorrow's ticket is not checkable yet, and its button leads to the route details
        // instead.
        assertEquals(app.getString(R.string.ticket_not_recount), text(tomorrow, R.id.tv_state));
        assertEquals(app.getString(R.string.go_route_detail), text(tomorrow, R.id.tv_handle));
        assertFalse(tomorrow.findViewById(R.id.unlock_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    @Test
    public void theTicketMapShowsTheStationsTheRouteAndTheRunningBus() throws Exception {
        AppHost.server.setClock("07:15");
        paidOrder("13915000003", day(0));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        // At this hour the handle button is the bus-position action, and it opens the ticket map.
        AppHost.tap(ticket.findViewById(R.id.tv_handle));
        TicketMapActivity map = (TicketMapActivity) AppHost.next(ticket);
        // 1.5 s lets the stations, the route and the bus position load.
        AppHost.idle(1500);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map_View)).getMap();
        int markers = 0;
        Marker bus = null;
        boolean route = false;
        // Station markers carry extra info and the bus marker has none. Any Polyline counts as the
        // drawn route.
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) markers++;
            if (o instanceof Marker && ((Marker) o).getExtraInfo() == null) bus = (Marker) o;
            route |= o instanceof Polyline;
        }
        assertEquals(4, markers);   // the 4 stations where one gets on or off
        assertTrue(route);
        // 07:15 is half way from 民治 (07:10) to 深圳北站 (07:20)
        LatLng half = new LatLng((22.6250 + 22.6160) / 2, (114.0490 + 114.0350) / 2);
        assertNotNull(bus);
        // The bus must be within 50 m of that midpoint, as measured by DistanceUtil.
        assertTrue(DistanceUtil.getDistance(half, bus.getPosition()) < 50);
        View mapView = map.findViewById(R.id.map_View);
        // A station window naming 深圳北站 is showing once the map has loaded.
        assertNotNull(AppHost.findText(mapView, "深圳北站"));
        // a tap on the map away from the stations hides the window
        AppHost.touch(mapView.getRootView(), 8, mapView.getRootView().getHeight() - 8);
        assertNull(AppHost.findText(mapView, "深圳北站"));
        // the bus button shows the bus's window
        AppHost.tap(map.findViewById(R.id.iv_bus_location));
        // The bus window reports the bus as about to reach that station.
        assertNotNull(AppHost.findText(mapView, "车辆即将到达深圳北站"));
    }

    @Test
    public void rebookMovesTheTicketToTheChosenDayAndTheTicketScreensReload() throws Exception {
        paidOrder("13915000004", day(1));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        ticket.findViewById(R.id.tv_ticket_rebook).performClick();
        // The detail starts the rebook screen for a result. That screen is launched here by hand
        // from the captured intent, so its result can be fed back later.
        ShadowActivity.IntentForResult sent = shadowOf(ticket).getNextStartedActivityForResult();
        BusRebookActivity rebook = AppHost.launch(BusRebookActivity.class, sent.intent);
        rebook.findViewById(R.id.ll_bottom).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        dates.findViewById(R.id.ll_dialog_submit).performClick();
        // Submitting before any date is picked gives the choose-date toast.
        assertEquals(app.getString(R.string.choose_rebook_date), ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) dates.findViewById(R.id.gv_content);
        // Position 1 is picked, and its bean's yyyy-MM-dd date is the date the ticket must move
        // to.
        grid.performItemClick(null, 1, 1);
        String chosen = ((CanReBookTicketBean) grid.getAdapter().getItem(1)).getDate();
        dates.findViewById(R.id.ll_dialog_submit).performClick();
        // A confirmation dialog follows the date dialog and is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_submit).performClick();
        AppHost.idle(1000);
        assertEquals(app.getString(R.string.rebook_success), ShadowToast.getTextOfLatestToast());
        // The backend now holds the ticket on the chosen date.
        assertEquals(chosen, validTickets().getJSONObject(0).getString("ticketDate"));
        assertTrue(rebook.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rebook).getResultCode());
        // the ticket screen waits for the rebook: it loads the ticket again and tells the list
        shadowOf(ticket).receiveResult(sent.intent, Activity.RESULT_OK, null);
        AppHost.idle(1000);
        // chosen is yyyy-MM-dd, so substring(5, 7) is the month and substring(8) the day. parseInt
        // drops leading zeros: a date ending -03-07 gives 3, the month string, 7 and the day
        // string.
        assertEquals(Integer.parseInt(chosen.substring(5, 7)) + app.getString(R.string.month) + Integer.parseInt(chosen.substring(8))
                + app.getString(R.string.day), text(ticket, R.id.tv_top_date));
        // The detail passes RESULT_OK on to the list that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(ticket).getResultCode());
    }

    @Test
    public void refundWithAReasonRefundsTheTicketAndTheTicketScreensReload() throws Exception {
        String orderNo = paidOrder("13915000005", day(1));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        ticket.findViewById(R.id.tv_ticket_refund).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(ticket).getNextStartedActivityForResult();
        BusTicketRefundActivity refund = AppHost.launch(BusTicketRefundActivity.class, sent.intent);
        // The refund amount for the single ticket shows as 10.0.
        assertEquals("10.0", text(refund, R.id.tv_refund_money));
        refund.findViewById(R.id.ll_bottom).performClick();
        // The bottom button's first dialog is dismissed with its cancel button; the reason dialog
        // is then found as a fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_cancel).performClick();
        Dialog reasons = pickReason(refund, "买错班次");
        reasons.findViewById(R.id.tv_ok).performClick();
        AppHost.idle(1000);
        assertEquals(app.getString(R.string.refund_success), ShadowToast.getTextOfLatestToast());
        // The backend records the chosen reason against the order.
        assertEquals("买错班次", AppHost.server.refundReason(orderNo));
        // The refunded ticket no longer appears among the valid tickets.
        assertEquals(0, validTickets().length());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        shadowOf(ticket).receiveResult(sent.intent, Activity.RESULT_OK, null);
        AppHost.idle(1000);
        assertEquals(app.getString(R.string.ticket_state_refunded), text(ticket, R.id.tv_state));
        assertEquals(Activity.RESULT_OK, shadowOf(ticket).getResultCode());
        // in the history the refunded ticket's mark is grey, not a valid ticket's
        TicketActivity history = AppHost.launch(TicketActivity.class, new Intent(app, TicketActivity.class).putExtra("flag", "oldTickets"));
        View mark = history.findViewById(R.id.tv_state_mark);
        // The check reads the resource the mark's background was created from, which must be the
        // grey stroke drawable.
        assertEquals(R.drawable.shape_corner_stoke_gray_start, shadowOf(mark.getBackground()).getCreatedFromResId());
    }

    /** Opens the reason dialog's reason (the reasons come shuffled) and returns the dialog. */
    private static Dialog pickReason(Activity refund, String reason) {
        // 300 ms lets the reason dialog fragment come up before it is looked up.
        AppHost.idle(300);
        Dialog dialog = ((DialogFragment) refund.getFragmentManager().findFragmentByTag("")).getDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_reason);
        // Every item is compared, and the one matching is clicked. A reason that matches no item
        // leaves nothing selected, which the missing-reason test relies on.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (reason.equals(((RefundReasonBean) grid.getAdapter().getItem(i)).getContent())) grid.performItemClick(null, i, i);
        }
        return dialog;
    }

    @Test
    public void myOrdersShowTheOrderItsDetailAndBuyAgain() throws Exception {
        // One order holds two tickets, for tomorrow and for three days on.
        String orderNo = paidOrder("13915000006", day(1), day(3));
        TicketActivity list = ticketList();
        // The list's right title opens my orders.
        list.findViewById(R.id.tv_right_title).performClick();
        Activity orders = AppHost.next(list);
        assertTrue(AppHost.shows(orders, orderNo));
        OrderDetailActivity order = (OrderDetailActivity) tap(orders, R.id.plv_content, 1);
        assertEquals(app.getString(R.string.order_number) + orderNo, text(order, R.id.tv_order_number));
        assertEquals("2" + app.getString(R.string.tickets), text(order, R.id.tv_tickets));
        assertEquals("\uffe520.0", text(order, R.id.tv_real_price));
        order.findViewById(R.id.ll_buy).performClick();
        Intent buy = shadowOf(order).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), buy.getComponent().getClassName());
        assertEquals("W101", buy.getStringExtra("lineBaseId"));
        assertEquals("W101_S09_S07", buy.getStringExtra("slineId"));
    }

    @Test
    public void ticketsAndOrdersAskForLoginFirstAndReloadAfterIt() throws Exception {
        // With no one logged in, each screen asks for a login for a result as soon as it opens:
        // the orders screen with request code 1, the ticket list with 2.
        Activity orders = AppHost.launch(MyOrderActivity.class, new Intent(app, MyOrderActivity.class));
        ShadowActivity.IntentForResult login = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        TicketActivity list = ticketList();
        login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, login.requestCode);
        // The login is completed from the intent the list started, and the login screen reports
        // RESULT_OK.
        LoginActivity signedIn = AppHost.login("13915000007", login.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(signedIn).getResultCode());
        // The ticket is bought after the login but before the list hears of it, so the list can
        // only show it if it reloads on the result.
        buy(day(1));
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        AppHost.idle(1000);
        assertTrue(AppHost.shows(list, "后海"));
    }

    @Test
    public void aRebookedTicketCanNeitherBeRebookedAgainNorRefunded() throws Exception {
        String orderNo = paidOrder("13915000008", day(1));
        String localId = validTickets().getJSONObject(0).getString("ticketId");
        // The ticket is rebooked straight through the backend. cids pairs the ticket id with its
        // new class, W101 four days on, joined by @.
        AppHost.backend("/app_ticket/changeTicket?orderNo=" + orderNo + "&cids=" + localId + "@W101_" + day(4).replace("-", ""));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        ticket.findViewById(R.id.tv_ticket_rebook).performClick();
        // An already rebooked ticket refuses a second rebook and a refund with toasts, and neither
        // button starts a screen.
        assertEquals(app.getString(R.string.rebook_tip_8), ShadowToast.getTextOfLatestToast());
        ticket.findViewById(R.id.tv_ticket_refund).performClick();
        assertEquals(app.getString(R.string.refund_tip_3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ticket).getNextStartedActivity());
    }

    @Test
    public void aRefundNeedsAReasonAndOtherNeedsItsText() throws Exception {
        String orderNo = paidOrder("13915000009", day(1));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        ticket.findViewById(R.id.tv_ticket_refund).performClick();
        BusTicketRefundActivity refund = (BusTicketRefundActivity) AppHost.next(ticket);
        refund.findViewById(R.id.ll_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_cancel).performClick();
        // "none" matches no reason, so OK is pressed with nothing chosen and the choose-reason
        // toast appears.
        Dialog reasons = pickReason(refund, "none");
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.choose_refund_reason), ShadowToast.getTextOfLatestToast());
        pickReason(refund, app.getString(R.string.refund_reason_other));
        // Waiting 900 ms keeps this tap from merging with the one before, since taps closer than
        // 800 ms count as one.
        AppHost.idle(900);
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.pls_input_refund_reason), ShadowToast.getTextOfLatestToast());
        ((TextView) reasons.findViewById(R.id.edt_other)).setText("改乘地铁");
        // The other reason needs its text. Once the text is typed, OK goes through and the typed
        // text is stored as the refund reason.
        AppHost.idle(900);
        reasons.findViewById(R.id.tv_ok).performClick();
        AppHost.idle(1000);
        assertEquals("改乘地铁", AppHost.server.refundReason(orderNo));
    }

    @Test
    public void theMapSaysSoWhenTheBusHasNoPositionYet() throws Exception {
        AppHost.server.setClock("06:45");   // checking opens 06:40, the bus sets out at 06:50
        paidOrder("13915000010", day(0));
        WorkLineTicketDetailActivity ticket = (WorkLineTicketDetailActivity) tap(ticketList(), R.id.lv_eticket_content, 1);
        ticket.findViewById(R.id.tv_handle).performClick();
        AppHost.next(ticket);
        // Opening the map before the bus sets out gives the no-location toast.
        assertEquals(app.getString(R.string.temporary_no_location), ShadowToast.getTextOfLatestToast());
    }
}
