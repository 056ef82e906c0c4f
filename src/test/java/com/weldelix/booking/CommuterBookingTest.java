/*
 * Tests the commuter line page ChooseToBookActivity2 from start to finish. It is opened with the
 * extras the home card or the search send, then stations and days are chosen and the order button
 * is pressed. The pay sheet is exercised through WeChat, Alipay, the enterprise account and
 * dismissal, followed by the payment-success page, the lottery and the red packet. Tests check the
 * screens and also ask the backend directly through AppHost.backend for free seats, paid orders
 * and coupons. Billing.setNextPaymentSucceeds is set before a payment that must succeed. Most
 * tests log in with a fresh number from newPhone, so each starts as a new user with no orders.
 */
package com.weldelix.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.EnterprisePayConfirm;
import com.weldelix.controller.bus.OpenRedPacketActivity;
import com.weldelix.controller.bus.OrderPaySuccessActivity;
import com.weldelix.controller.bus.TicketActivity;
import com.weldelix.controller.campaign.CouponActivity;
import com.weldelix.controller.campaign.UseCouponActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.view.CoverFlowView;
import com.weldelix.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A commuter line's page as the home page and the search open it, the chosen days booked,
 * the pay sheet (WeChat, Alipay, the enterprise account, dismissal), the payment-success page and
 * the prizes, against the backend stand-in and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommuterBookingTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void booksTheChosenDayAndOffersThePaySheet() throws Exception {
        // A fresh number, so this user has no earlier orders and receives the new user's coupon.
        login(newPhone());
        // as a search result opens it: with the place the user starts from
        SearchSuggestionBean start = new SearchSuggestionBean();
        start.setName("民治地铁站");
        start.setLat("22.6262");
        start.setLng("114.0475");
        // The startBean extra carries where the user sets out from; the page marks that point on
        // the map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseToBookActivity2.class)
                .putExtra("lineBaseId", "W101").putExtra("slineId", "W101_S09_S06").putExtra("startBean", start);
        ChooseToBookActivity2 line = AppHost.launch(ChooseToBookActivity2.class, intent);
        pass(1000);
        assertTrue(AppHost.shows(line, "民治"));
        assertTrue(AppHost.shows(line, "科技园"));
        assertTrue(AppHost.shows(line, "请提前5分钟到站候车"));
        // the route stand-in's driving route through the five stations and the walk to the boarding station
        int stations = 0;
        boolean startMarked = false;
        List<Polyline> routes = new ArrayList<Polyline>();
        // Sorts the map's overlays: station markers carry extra info, the start marker has none
        // and is recognised by its latitude, and polylines are the routes.
        for (Overlay overlay : ((MapView) line.findViewById(R.id.bai_du_map)).getMap().getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) {
                stations++;
            } else if (overlay instanceof Marker) {
                startMarked |= ((Marker) overlay).getPosition().latitude == 22.6262;
            } else if (overlay instanceof Polyline) {
                routes.add((Polyline) overlay);
            }
        }
        assertEquals(4, stations);
        assertTrue(startMarked);
        assertEquals(2, routes.size());
        assertTrue(routes.get(0).getPoints().size() >= 5);

        // the list of the boarding and alighting stations opens to all of them: another boarding station
        tapStation(line, "民治");
        tapStation(line, "深圳北站");

        // Read before choosing a day, so the seat the order holds can be counted after the order
        // is made.
        int seats = freeSeatsTomorrow();
        pickDay(line, "明天");
        // 10 yuan less the new user's 20% coupon
        assertEquals("8.0", ((TextView) line.findViewById(R.id.tv_order_amount)).getText().toString());
        Dialog sheet = order(line);
        assertEquals("8.0", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        // This fresh user is not the enterprise user, and for them the enterprise payment option
        // is hidden.
        assertFalse(sheet.findViewById(R.id.tv_enterprise_pay).isShown());
        // Placing the order already takes a seat, before any payment is made.
        assertEquals(seats - 1, freeSeatsTomorrow());
        // The page stores the last order number in the cache preferences; the backend's copy of
        // that order must carry the stations picked above, in a9 and a10.
        String orderNo = RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).getString("orderNo", null);
        JSONObject booked = new JSONObject(AppHost.backend("/app_book/getOrderInfoByV2_1.action?orderNo=" + orderNo));
        assertEquals("深圳北站", booked.getString("a9"));
        assertEquals("科技园", booked.getString("a10"));
    }

    @Test
    public void theOrderButtonAsksForLoginThenForADay() throws Exception {
        // Cleared so the page opens logged out and its order button reads as a login prompt.
        IApplication.currentUser = null;
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        assertEquals("登录", ((TextView) line.findViewById(R.id.tv_order_ok)).getText().toString());
        line.findViewById(R.id.ll_order_ok).performClick();
        Intent login = shadowOf(line).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The page tells the login which screen sent it, by class name.
        assertEquals("ChooseToBookActivity2", login.getStringExtra("EnrollOnlineActivity"));

        LoginActivity done = AppHost.login(newPhone(), login);
        assertTrue(done.isFinishing());
        // Delivering the login's OK back makes the page reload, after which the button shows the
        // buy label.
        shadowOf(line).receiveResult(login, Activity.RESULT_OK, null);
        pass(1000);
        assertEquals("立即购票", ((TextView) line.findViewById(R.id.tv_order_ok)).getText().toString());
        // the day after tomorrow is sold out in the seed: it cannot be chosen
        pickDay(line, "后天");
        // Only the sold-out day was tapped, so no day is chosen and the order stops at a toast.
        line.findViewById(R.id.ll_order_ok).performClick();
        pass(500);
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        // a chosen day takes the best coupon; the coupon row offers the others, "no coupon" charges the full fare
        pickDay(line, "明天");
        assertEquals("8.0", ((TextView) line.findViewById(R.id.tv_order_amount)).getText().toString());
        // The coupon row starts the coupon chooser with the line id and the id of the coupon
        // already applied.
        line.findViewById(R.id.ll_coupon_choose_content).performClick();
        Intent coupons = shadowOf(line).getNextStartedActivity();
        assertEquals(UseCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("W101", coupons.getStringExtra("lineBaseId"));
        assertNotNull(coupons.getStringExtra("couponID"));
        assertFalse(line.findViewById(R.id.tv_re_choose_coupon).isShown());
        // After this answer with result code 8, the amount is the full 10.0 and the link to choose
        // a coupon again appears.
        shadowOf(line).receiveResult(coupons, 8, null);
        assertEquals("10.0", ((TextView) line.findViewById(R.id.tv_order_amount)).getText().toString());
        assertTrue(line.findViewById(R.id.tv_re_choose_coupon).isShown());
    }

    @Test
    public void paysWithWeChatWhenTheProviderPays() throws Exception {
        login(newPhone());
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        pickDay(line, "明天");
        Dialog sheet = order(line);
        // Set before the tap, so the payment the sheet starts comes back as paid.
        Billing.setNextPaymentSucceeds(true);
        sheet.findViewById(R.id.tv_weixin_apy).performClick();
        pass(2000);
        // WeChat answers by starting the app's pay entry, which passes the result on to the line page
        Activity entry = AppHost.next(line);
        assertTrue(entry instanceof WXPayEntryActivity);
        assertTrue(entry.isFinishing());
        // Once it has the result, the line page opens the success page.
        Activity success = AppHost.next(line);
        assertTrue(success instanceof OrderPaySuccessActivity);
        // This new user now has exactly one paid order.
        assertEquals(1, paidOrders().length());
    }

    @Test
    public void anUnpaidPaymentIsReportedAndLeavesTheOrderUnpaid() throws Exception {
        login(newPhone());
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        pickDay(line, "明天");
        // Billing is not told to succeed here, and the Alipay path reports a failed payment in a
        // dialog that gives the reason.
        order(line).findViewById(R.id.tv_zhi_fu_bao_pay).performClick();
        pass(2000);
        Dialog failed = shownDialog(R.id.bus_dialog_content);
        assertTrue(shows(failed, "支付失败"));
        assertTrue(shows(failed, "用户中途取消"));
        assertNull(shadowOf(line).getNextStartedActivity());
        // Dismissed so that shownDialog, which skips dialogs no longer showing, finds only the
        // next dialog.
        failed.dismiss();

        line = openLine("W101", "W101_S09_S06");
        pickDay(line, "明天");
        order(line).findViewById(R.id.tv_weixin_apy).performClick();
        pass(2000);
        assertTrue(AppHost.next(line) instanceof WXPayEntryActivity);
        pass(500);
        // The unpaid WeChat attempt returns through the pay entry, and the page reports a cancel.
        assertTrue(shows(shownDialog(R.id.bus_dialog_content), "支付取消"));
        assertNull(shadowOf(line).getNextStartedActivity());
        // Neither attempt was paid, so this new user has no paid orders.
        assertEquals(0, paidOrders().length());
    }

    @Test
    public void paysFromTheEnterpriseAccount() throws Exception {
        // A fixed seed user that has an enterprise account, unlike the fresh numbers used
        // elsewhere.
        login("13800000001");
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        pickDay(line, "明天");
        Dialog bought = shownDialog(R.id.bus_dialog_submit);
        if (bought != null) {
            // the seed's enterprise user may hold that day from another test already
            bought.findViewById(R.id.bus_dialog_submit).performClick();
        }
        Dialog sheet = order(line);
        // Counted just before paying, because this fixed user's paid orders persist across tests.
        int paid = paidOrders().length();
        sheet.findViewById(R.id.tv_enterprise_pay).performClick();
        Activity confirm = AppHost.next(line);
        // The enterprise option opens a confirm page that names the company before anything is
        // charged.
        assertTrue(confirm instanceof EnterprisePayConfirm);
        assertTrue(AppHost.shows(confirm, "示例科技有限公司"));
        confirm.findViewById(R.id.tv_do_pay).performClick();
        pass(1500);
        assertEquals(paid + 1, paidOrders().length());
        // the success page gets the booking's answer through the confirm page: the line's group
        Activity success = AppHost.next(confirm);
        assertTrue(success instanceof OrderPaySuccessActivity);
        // The group shown is Bus followed by the line id.
        assertEquals("BusW101", ((TextView) success.findViewById(R.id.tv_group_number)).getText().toString());

        // a day already bought asks before it is chosen again
        ChooseToBookActivity2 again = openLine("W101", "W101_S09_S06");
        pickDay(again, "明天");
        assertTrue(shows(shownDialog(R.id.bus_dialog_content), "您已购买当日车票，确认再买一张？"));
    }

    @Test
    public void dismissingThePaySheetCancelsTheOrder() throws Exception {
        login(newPhone());
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        int seats = freeSeatsTomorrow();
        pickDay(line, "明天");
        Dialog sheet = order(line);
        assertEquals(seats - 1, freeSeatsTomorrow());
        // While the sheet is open the order holds one seat; cancelling the sheet gives that seat
        // back, as the next check counts.
        sheet.cancel();
        pass(1000);
        assertEquals(seats, freeSeatsTomorrow());
        // After the cancel, the page's booking content is still visible.
        assertTrue(line.findViewById(R.id.rl_data_content).isShown());
    }

    @Test
    public void theSuccessPageShowsGroupPromptAndOtherLines() throws Exception {
        login(newPhone());
        Activity success = payTomorrow();
        assertEquals("BusW101", ((TextView) success.findViewById(R.id.tv_group_number)).getText().toString());
        assertTrue(AppHost.shows(success, "请携带电子票准时乘车"));
        // The success page also lists other lines, checked here by the name of one of their
        // stations.
        assertTrue(AppHost.shows(success, "布吉"));
        // Copying puts the group number on the clipboard and shows a toast.
        success.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BusW101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        success.findViewById(R.id.tv_look_tickets).performClick();
        assertEquals(TicketActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawsALotteryCardOnTheLinePage() throws Exception {
        login(newPhone());
        // Opening W201 shows a lottery dialog, found here by its first card view.
        openLine("W201", "W201_S12_S02");
        Dialog lottery = shownDialog(R.id.rl_poker_1);
        pass(3500);
        // After the tap, three seconds of looper time let the card turn over and the prize answer
        // arrive.
        AppHost.tap(lottery.findViewById(R.id.rl_poker_1));
        pass(3000);
        // the picked card turns its face: the prize shows on it
        assertTrue(lottery.findViewById(R.id.tv_prize_1).isShown());
        TextView info = (TextView) lottery.findViewById(R.id.tv_draw_info);
        assertTrue(info.isShown());
        assertEquals("恭喜您获得3元乘车券", info.getText().toString());
        // The prize is also stored as a coupon at the backend.
        assertTrue(coupons().contains("抽奖3元券"));
        AppHost.tap(lottery.findViewById(R.id.iv_cancel));
        // The close icon dismisses the lottery dialog.
        assertFalse(lottery.isShowing());
    }

    @Test
    public void opensTheRedPacketAfterPaying() throws Exception {
        login(newPhone());
        Activity success = payTomorrow();
        // After the payment a red-packet dialog appears, found by its cover-flow view.
        Dialog redPacket = shownDialog(R.id.coverflow);
        CoverFlowView<?> cards = (CoverFlowView<?>) redPacket.findViewById(R.id.coverflow);
        // Drawn once onto an offscreen bitmap, so the view's drawing code has run before it is
        // touched; the tap then hits the middle of the view.
        cards.draw(new Canvas(Bitmap.createBitmap(cards.getWidth(), cards.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(cards, cards.getWidth() / 2f, cards.getHeight() / 2f);
        pass(1500);
        Activity opened = AppHost.next(success);
        assertTrue(opened instanceof OpenRedPacketActivity);
        // The packet holds two coupons, whose two kinds are checked by name below.
        assertEquals("2", ((TextView) opened.findViewById(R.id.tv_coupon_count)).getText().toString());
        // the commuter and the transfer coupon of the red packet
        assertTrue(AppHost.shows(opened, "通勤券"));
        assertTrue(AppHost.shows(opened, "接驳券"));
        assertTrue(coupons().contains("红包2元券"));
        opened.findViewById(R.id.tv_coupon).performClick();
        assertEquals(CouponActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen the line page opens. */
    private static void login(String phone) {
        // Names the line page as the screen that sent the user, as the page itself does when it
        // asks for a login.
        AppHost.login(phone, new Intent().putExtra("EnrollOnlineActivity", "ChooseToBookActivity2"));
    }

    /** A number not used before: it registers a new user at login. */
    private static String newPhone() {
        // Keeps the last eight digits of the current millisecond time, zero-padded: at
        // 1234567890123 ms the remainder is 67890123, giving 13967890123.
        return "139" + String.format("%08d", System.currentTimeMillis() % 100000000L);
    }

    /** The line page with the extras the home page's route card sends. */
    private static ChooseToBookActivity2 openLine(String lineId, String slineId) {
        // No startBean here, unlike the search path in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseToBookActivity2.class)
                .putExtra("lineBaseId", lineId).putExtra("slineId", slineId);
        ChooseToBookActivity2 line = AppHost.launch(ChooseToBookActivity2.class, intent);
        // One second of looper time lets the page's backend answers arrive before the caller reads
        // the page.
        pass(1000);
        return line;
    }

    /** Taps a row of the station list, whose rows all show whole, the last one too. */
    private static void tapStation(Activity line, String name) {
        ViewGroup list = line.findViewById(R.id.mlv_stations);
        // The last row ends within the list's height, so every row is laid out and visible without
        // scrolling.
        assertTrue(list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
        View row = AppHost.findText(list, name);
        // Climbs from the matched text view up to the list's direct child, which is the row
        // itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        AppHost.tap(row);
        pass(500);
    }

    /** Opens the date panel and taps the day cell with the given label. */
    private static void pickDay(Activity line, String label) {
        line.findViewById(R.id.ll_choose_date).performClick();
        pass(500);
        // The label is looked up inside the date panel's pager, then climbed from up to its grid
        // cell.
        View cell = AppHost.findText(line.findViewById(R.id.vp_content), label);
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView grid = (GridView) cell.getParent();
        // The cell's index among the grid's children is passed as the clicked position.
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        pass(300);
    }

    /** Presses the order button (confirming the coupon's leftover value) and returns the pay sheet. */
    private static Dialog order(Activity line) {
        AppHost.tap(line.findViewById(R.id.ll_order_ok));
        pass(1500);
        // A confirm dialog about the coupon's leftover value may appear first; when it does, it is
        // accepted before the sheet is looked for.
        Dialog leftover = shownDialog(R.id.bus_dialog_submit);
        if (leftover != null) {
            leftover.findViewById(R.id.bus_dialog_submit).performClick();
            pass(1500);
        }
        // The pay sheet is recognised by its WeChat button; if no sheet is showing, the test fails
        // here.
        Dialog sheet = shownDialog(R.id.tv_weixin_apy);
        assertNotNull(sheet);
        return sheet;
    }

    /** Books tomorrow on W101, pays it with Alipay and returns the success page. */
    private static Activity payTomorrow() {
        ChooseToBookActivity2 line = openLine("W101", "W101_S09_S06");
        pickDay(line, "明天");
        Dialog sheet = order(line);
        Billing.setNextPaymentSucceeds(true);
        sheet.findViewById(R.id.tv_zhi_fu_bao_pay).performClick();
        pass(2000);
        // After the Alipay payment succeeds, the line page starts the success page.
        Activity success = AppHost.next(line);
        assertTrue(success instanceof OrderPaySuccessActivity);
        pass(1000);
        return success;
    }

    /** The last shown dialog holding a view with this id, or null. */
    private static Dialog shownDialog(int viewId) {
        Dialog found = null;
        // Walks every dialog shown so far and keeps the last one that is still showing and holds
        // the view, so a newer dialog wins over an older one with the same id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static boolean shows(Dialog dialog, String text) {
        // Returns false when no dialog was found, so a missing dialog reads simply as not showing
        // the text.
        return dialog != null && AppHost.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, reach the view through its own touch
        // handling rather than a click call.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets time pass on the main looper's clock (animations, delayed posts) while HTTP answers arrive. */
    private static void pass(long millis) {
        // Advances in 100 ms steps: pass(1500) runs 15 steps, each idling the main looper 100 ms
        // and then AppHost 10 ms. Any value from 1 to 100 runs one step, and 0 runs none.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AppHost.idle(10);
        }
    }

    private static int freeSeatsTomorrow() throws Exception {
        // Takes index 1 of the schedule's classes as tomorrow's, and reads its free seats.
        return new JSONObject(AppHost.backend("/app_lineInfo/workLines/W101/schedules")).getJSONArray("classes").getJSONObject(1).getInt("freeSeat");
    }

    private static JSONArray paidOrders() throws Exception {
        // The backend's order list for the logged-in user, whose length these tests count as paid
        // orders.
        return new JSONObject(AppHost.backend("/app_book/getNewOrderList")).getJSONArray("orders");
    }

    private static String coupons() throws Exception {
        // The coupon list as JSON text, so a coupon name can be looked for with contains.
        return new JSONObject(AppHost.backend("/api/v1/coupon/coupons.action")).getJSONArray("list").toString();
    }
}
