package com.weldelix.tranship;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.EticketBean;
import com.weldelix.controller.bus.TicketMapActivity;
import com.weldelix.controller.common.AdviceActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.tranship.TransferLineTicketDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.weldelix.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A transfer e-ticket as the ticket list opens it, its refresh as departure comes, and its
 * bus on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class TranshipTicketTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @After
    public void wallClock() {
        AppHost.server.setClock(null);
    }

    /** The logged-in user buys a T301 ticket at 10:00 today and pays; the ticket as the ticket list gives it. */
    private static EticketBean paidTicket() throws Exception {
        AppHost.server.setClock("10:00");
        String orderNo = new JSONObject(AppHost.backend("/app_book/bookTranship?lineId=T301&bstationId=S06&estationId=S05"))
                .getJSONObject("result").getJSONObject("order").getString("orderId");
        AppHost.backend("/stub/payNotify?payType=2&orderNo=" + orderNo);
        JSONObject list = new JSONObject(AppHost.backend("/app_book/getNewTicketList?type=1&currentPage=0&pageSize=5"));
        return new Gson().fromJson(list.getJSONArray("tickets").getJSONObject(0).toString(), EticketBean.class);
    }

    /** The ticket detail as the ticket list starts it. */
    private static TransferLineTicketDetailActivity open(EticketBean ticket) {
        return AppHost.launch(TransferLineTicketDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferLineTicketDetailActivity.class).putExtra("EticketBean", ticket));
    }

    @Test
    public void theTicketRefreshesToCheckingAtDepartureAndShowsItsBus() throws Exception {
        AppHost.login("13800000043", new Intent().putExtra("EnrollOnlineActivity", "EticketTabulationActivity"));
        EticketBean ticket = paidTicket();
        // 05:00: the line starts at 06:30, so the ticket waits and counts down
        AppHost.server.setClock("05:00");
        TransferLineTicketDetailActivity detail = open(ticket);
        assertEquals("接驳1号", text(detail, R.id.tv_bus_number));
        assertEquals(detail.getString(R.string.not_departure), text(detail, R.id.tv_state));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_handle).getVisibility());

        // the line starts; within the last half hour of the countdown the ticket is fetched again
        AppHost.server.setClock("06:30");
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(61));
        AppHost.idle(1500);
        assertEquals(detail.getString(R.string.checking_ticket), text(detail, R.id.tv_state));
        assertEquals(detail.getString(R.string.get_bus_position), text(detail, R.id.tv_handle));

        // "where is the bus", and the boarding station's row: the map polls the line's buses and shows the
        // number of the one nearest the first station
        for (int id : new int[]{R.id.tv_handle, R.id.rl_up}) {
            AppHost.tap(detail.findViewById(id));
            Activity map = AppHost.next(detail);
            assertTrue(map instanceof TicketMapActivity);
            assertNotNull(AppHost.findText(map.findViewById(R.id.map_View), "粤B3030"));
        }
    }

    @Test
    public void aLostSessionLogsInAgainAndThenShowsTheTicket() throws Exception {
        AppHost.login("13800000044", new Intent().putExtra("EnrollOnlineActivity", "EticketTabulationActivity"));
        EticketBean ticket = paidTicket();
        AppHost.backend("/app_loginAndRegister/loginOut.action?terminal=1");
        TransferLineTicketDetailActivity detail = open(ticket);
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("TicketDetailsActivity", login.intent.getStringExtra("EnrollOnlineActivity"));

        LoginActivity loginScreen = AppHost.login("13800000044", login.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
        AppHost.idle(1500);
        assertEquals("科技园", text(detail, R.id.tv_up));
        assertEquals(detail.getString(R.string.checking_ticket), text(detail, R.id.tv_state));

        // the title bar's complaint button
        AppHost.tap(detail.findViewById(R.id.tv_title_3));
        Intent complaint = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdviceActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("tranship", complaint.getStringExtra("lineType"));
    }
}
