package com.weldelix.tranship;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.bus.OrderPaySuccessActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;
import com.weldelix.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A transfer-line ticket booked from the line screen the home card opens, with the coupon
 * the screen picks, paid by WeChat through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TranshipBookTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Before
    public void freshStart() {
        // the app's user is a static field: a new start has nobody logged in
        IApplication.currentUser = null;
    }

    @After
    public void wallClock() {
        AppHost.server.setClock(null);
    }


    /** The intent of the home page's transfer card for T301 from 科技园 to 深圳湾公园. */
    private static SingleTranShipBookActivity openLine() {
        return AppHost.launch(SingleTranShipBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleTranShipBookActivity.class)
                        .putExtra("lineId", "T301").putExtra("bstationId", "S06").putExtra("estationId", "S05"));
    }

    private static int busesOnMap(Activity screen) {
        int n = 0;
        for (Overlay o : ((MapView) screen.findViewById(R.id.bai_du_map)).getMap().getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null
                    && ((Marker) o).getExtraInfo().getSerializable("tranship_data") != null) {
                n++;
            }
        }
        return n;
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aTicketIsBookedWithTheBestCouponAndPaidAfterLoggingIn() throws Exception {
        AppHost.server.setClock("10:00");
        AppHost.locate();
        SingleTranShipBookActivity book = openLine();
        assertTrue(AppHost.shows(book, "科技园接驳环线"));
        // the loop's three stations each laid out in the list
        assertEquals(3, ((RecyclerView) book.findViewById(R.id.mlv_stations)).getChildCount());
        assertEquals(2, busesOnMap(book));
        // 我 moves the map from the line to the device's location
        AppHost.tap(book.findViewById(R.id.iv_user_location));
        assertEquals(22.543099, ((MapView) book.findViewById(R.id.bai_du_map)).getMap().getMapStatus().target.latitude, 1e-6);

        // not logged in: buying asks for a login first, and the screen takes the user back
        book.findViewById(R.id.ll_choose_submit).performClick();
        ShadowActivity.IntentForResult login = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity loginScreen = AppHost.login("13800000041", login.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        shadowOf(book).receiveResult(login.intent, Activity.RESULT_OK, null);
        AppHost.idle(1000);

        // price 2, the new user's transfer coupon takes 1 off
        book.findViewById(R.id.ll_choose_submit).performClick();
        AppHost.idle(300);
        assertEquals("1.0", text(latestDialog(), R.id.tv_order_amount));
        latestDialog().findViewById(R.id.ll_order_ok).performClick();
        AppHost.idle(1500);
        View paySheet = latestDialog();
        String content = text(paySheet, R.id.tv_content_1);
        assertTrue(content, content.contains("1.0元") && content.contains("从科技园—深圳湾公园"));

        Billing.setNextPaymentSucceeds(true);
        paySheet.findViewById(R.id.tv_weixin_apy).performClick();
        AppHost.idle(3000);
        // WeChat answers by starting the app's pay entry, which passes the result on to the line screen
        assertTrue(AppHost.next(book) instanceof WXPayEntryActivity);
        Intent success = shadowOf(book).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("T301", success.getStringExtra("lineId"));
        String tickets = AppHost.backend("/app_book/getNewTicketList?type=1&currentPage=0&pageSize=5");
        assertTrue(tickets, tickets.contains("\"lineId\":\"T301\"") && tickets.contains("\"lineType\":\"tranship\""));
    }

    @Test
    public void outsideServiceHoursOrUnpaidNoTicketIsIssued() throws Exception {
        AppHost.login("13800000042", new Intent().putExtra("EnrollOnlineActivity", "TranShipBookActivity"));
        AppHost.server.setClock("05:00");
        SingleTranShipBookActivity book = openLine();
        // no bus runs before 06:30, and the server refuses the booking (the tip compares the phone's time)
        assertEquals(0, busesOnMap(book));
        book.findViewById(R.id.ll_choose_submit).performClick();
        AppHost.idle(300);
        View details = latestDialog();
        details.findViewById(R.id.ll_order_ok).performClick();
        AppHost.idle(1500);
        String tip = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(tip, tip.equals(book.getString(R.string.before_tran_ship)) || tip.equals(book.getString(R.string.after_tran_ship)));

        // in service hours, a payment that does not go through leaves the order unpaid
        AppHost.server.setClock("10:00");
        details.findViewById(R.id.ll_order_ok).performClick();
        AppHost.idle(1500);
        latestDialog().findViewById(R.id.tv_zhi_fu_bao_pay).performClick();
        AppHost.idle(3000);
        assertTrue(AppHost.findText(latestDialog(), book.getString(R.string.pay_fail)) != null);
        assertNull(shadowOf(book).getNextStartedActivity());
        assertTrue(AppHost.backend("/app_book/getNewTicketList?type=1&currentPage=0&pageSize=5").contains("\"tickets\":[]"));
    }
}
