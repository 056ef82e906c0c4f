/*
 * Robolectric tests that drive the custom-line, crowdfunding-line and my-lines screens. Each test
 * launches a screen through AppHost, acts on it with clicks, finger taps or forwarded activity
 * results, follows the next started activity with AppHost.next, and asserts on toasts, texts and
 * intent extras. The tests share static state that carries across them: the logged-in user in
 * IApplication.currentUser, the backend's enrolments and initiated lines, and the flag in Billing
 * that decides the next payment. AppHost.start must run once before any launch, and a screen that
 * needs a user opens a login gate whose result the test forwards by hand.
 */
package com.weldelix.crowd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.CrowdFundingPaySelectActivity;
import com.weldelix.controller.bus.CrowdFundingResultActivity;
import com.weldelix.controller.bus.CrowdfundingRecommendActivity;
import com.weldelix.controller.bus.CustomIndividualLineActivity;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.bus.MyInitiateRouteActivity;
import com.weldelix.controller.common.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

import static com.weldelix.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Custom and crowdfunded lines, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrowdLineTest {

    /**
     * Runs once for the class, before any test; every launch and login below relies on it.
     */
    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /**
     * Builds a place as a search screen hands it back, with latitude and longitude kept as strings
     * because the bean's setters take them that way.
     */
    private static SearchSuggestionBean place(String name, String lat, String lng, String city) {
        SearchSuggestionBean bean = new SearchSuggestionBean();
        bean.setName(name);
        bean.setLat(lat);
        bean.setLng(lng);
        bean.setCity(city);
        return bean;
    }

    /** Fills the custom-line form as a user does: both places from the search screen, both times. */
    private static void fill(Activity custom, SearchSuggestionBean up, SearchSuggestionBean down) {
        // Both stations go in before the times. Each time field opens a picker dialog, so the
        // latest dialog is that picker, and its confirm button must not be laid out shorter than
        // its minimum height.
        pick(custom, R.id.tv_up_station, up);
        pick(custom, R.id.tv_down_station, down);
        for (int id : new int[]{R.id.tv_go_time, R.id.tv_return_time}) {
            AppHost.tap(custom.findViewById(id));
            Dialog picker = ShadowDialog.getLatestDialog();
            TextView confirm = (TextView) picker.findViewById(R.id.confirm_btn);
            assertTrue("squeezed", confirm.getHeight() >= confirm.getMinHeight());
            AppHost.tap(confirm);
        }
    }

    /**
     * The click starts the search screen for a result. The test answers with result code 5, not
     * RESULT_OK, and puts the place under the extra "Bean".
     */
    private static void pick(Activity custom, int field, SearchSuggestionBean place) {
        custom.findViewById(field).performClick();
        Intent search = shadowOf(custom).getNextStartedActivityForResult().intent;
        shadowOf(custom).receiveResult(search, 5, new Intent().putExtra("Bean", place));
    }

    /** A finger's tap, which a disabled view ignores; then a pause longer than the screens' double-tap guard. */
    private static void tap(View view) {
        // Events are stamped with the current uptime, and the up comes 50 ms after the down, so
        // the pair reads as a short tap at point (5, 5) inside the view. Unlike performClick,
        // dispatchTouchEvent passes through the view's enabled check.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(800);
    }

    /** Taps the row of the route list that shows the text. */
    private static void clickItem(Activity activity, String text) {
        // The pull-to-refresh widget wraps the real ListView, which does the layout. Only visible
        // rows exist as children, so the child index is the adapter position minus the first
        // visible position; for example, position 3 with row 1 first on screen is child 2.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lvw_routes)).getRefreshableView();
        int position = list.getPositionForView(AppHost.findText(list, text));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private static void confirmDialog() {
        // Submits the latest dialog, then idles 1.5 s so the request it sends can be answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_submit).performClick();
        AppHost.idle(1500);
    }

    private static Intent login(String tag) {
        // The tag goes under the extra key "EnrollOnlineActivity", the key every login intent in
        // these tests carries.
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EnrollOnlineActivity", tag);
    }

    private static EnrollRouteDetailActivity detail(String lineId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrollRouteDetailActivity.class);
        // Opens the detail screen of one line, chosen by the "lineId" extra.
        return AppHost.launch(EnrollRouteDetailActivity.class, intent.putExtra("lineId", lineId));
    }

    @Test
    public void initiatesACustomLineThroughTheRecommendations() {
        // A location fix is set before the form opens, and the login comes before my-lines
        // launches, so the screen opens without a login gate.
        AppHost.locate();
        AppHost.login("13918180001", login("MyInitiateRouteActivity"));
        MyInitiateRouteActivity mine = AppHost.launch(MyInitiateRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInitiateRouteActivity.class));
        mine.findViewById(R.id.tv_do_custom).performClick();
        Activity custom = AppHost.next(mine);
        // near the seed line 布吉 - 深圳会展中心 (08:00)
        fill(custom, place("布吉地铁站", "22.6135", "114.1262", "深圳市"), place("会展中心", "22.5372", "114.0646", "深圳市"));
        // A finger tap rather than performClick, so the bottom bar's enabled state and its
        // double-tap guard are both exercised.
        tap(custom.findViewById(R.id.ll_bottom));
        AppHost.idle(1500);
        // The places lie near an existing line, so submitting shows recommendations rather than
        // creating the line at once.
        Activity recommend = AppHost.next(custom);
        assertTrue(recommend instanceof CrowdfundingRecommendActivity);
        assertTrue(AppHost.shows(recommend, "布吉"));
        clickItem(recommend, "布吉");
        // Tapping the recommended row opens line C003, the line near these places.
        assertEquals("C003", shadowOf(recommend).getNextStartedActivity().getStringExtra("lineId"));
        // The bottom bar of the recommendations initiates the new line anyway.
        recommend.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(1500);
        Activity result = AppHost.next(recommend);
        assertTrue(result instanceof CrowdFundingResultActivity);
        assertEquals("报名中", text(result, R.id.tv_result_title));
        // Back from the result screen lands on a list that shows the new line by its boarding
        // place.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity list = AppHost.next(result);
        assertTrue(AppHost.shows(list, "布吉地铁站"));
    }

    @Test
    public void customLineChecks() {
        AppHost.locate();
        // Clears the static user, so the form is filled while logged out and the login gate
        // appears only at submit.
        IApplication.currentUser = null;
        CustomIndividualLineActivity custom = AppHost.launch(CustomIndividualLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomIndividualLineActivity.class));
        // An empty form is refused before any other check.
        tap(custom.findViewById(R.id.ll_bottom));
        assertEquals("请完善众筹信息", ShadowToast.getTextOfLatestToast());
        // Swapping the stations with both fields empty gives its own toast.
        custom.findViewById(R.id.tb_station_change).performClick();
        assertEquals("请输入上车点和下车点", ShadowToast.getTextOfLatestToast());
        SearchSuggestionBean home = place("西丽", "22.5812", "113.9501", "深圳市");
        // Both places are named 西丽 although their coordinates differ, and the form refuses them as
        // the same start and end.
        fill(custom, home, place("西丽", "22.5800", "113.9600", "深圳市"));
        tap(custom.findViewById(R.id.ll_bottom));
        assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
        SearchSuggestionBean work = place("坂田", "22.6301", "114.0702", "深圳市");
        // Replacing only the drop-off with 坂田 passes the field checks, so the next step is the
        // login gate.
        pick(custom, R.id.tv_down_station, work);
        tap(custom.findViewById(R.id.ll_bottom));
        Intent gate = shadowOf(custom).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // Logs in through the very intent the form started.
        AppHost.login("13918180002", gate);
        // A drop-off in 广州市 is refused as outside the opened cities, and that check happens after
        // login.
        pick(custom, R.id.tv_down_station, place("天河", "23.1291", "113.2644", "广州市"));
        tap(custom.findViewById(R.id.ll_bottom));
        assertEquals("起点和终点须在已开通城市", ShadowToast.getTextOfLatestToast());
        // from my lines, still empty: no line near, the new line is made at once and my lines list it
        MyInitiateRouteActivity mine = AppHost.launch(MyInitiateRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInitiateRouteActivity.class));
        AppHost.idle(1500);
        tap(mine.findViewById(R.id.tv_do_custom));
        // Peeks rather than takes, so the same request intent can be answered later with the
        // form's result.
        Intent initiate = shadowOf(mine).peekNextStartedActivity();
        custom = (CustomIndividualLineActivity) AppHost.next(mine);
        fill(custom, home, work);
        tap(custom.findViewById(R.id.ll_bottom));
        AppHost.idle(1500);
        assertEquals(CrowdFundingResultActivity.class.getName(),
                shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
        // With no line near, the form starts the result screen itself and finishes with RESULT_OK.
        assertTrue(custom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        // Robolectric does not pass the result back between activities, so the test forwards it to
        // my-lines, which then reloads and lists the new line.
        shadowOf(mine).receiveResult(initiate, shadowOf(custom).getResultCode(), null);
        AppHost.idle(1500);
        assertTrue(AppHost.shows(mine, "西丽"));
        custom = AppHost.launch(CustomIndividualLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomIndividualLineActivity.class));
        // The stations are entered reversed and then swapped back, so the submitted line is the
        // one made just above.
        fill(custom, work, home);
        custom.findViewById(R.id.tb_station_change).performClick();
        tap(custom.findViewById(R.id.ll_bottom));
        AppHost.idle(1500);
        // the same line again, its stations swapped into place: it is found, and initiating it anyway is refused
        Activity recommend = AppHost.next(custom);
        // Initiating a line this user already applied for is refused with a toast.
        recommend.findViewById(R.id.ll_bottom).performClick();
        AppHost.idle(1500);
        assertEquals("您已申请过该线路", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enrollsInAProposedLineAndCancels() {
        // Opening the detail without a user starts the login for a result first.
        EnrollRouteDetailActivity line = detail("C003");
        // not logged in: the line asks for a login, then loads
        Intent gate = shadowOf(line).getNextStartedActivityForResult().intent;
        LoginActivity login = AppHost.login("13918180003", gate);
        // Forwards the login's result code to the detail, which then loads the line.
        shadowOf(line).receiveResult(gate, shadowOf(login).getResultCode(), null);
        AppHost.idle(1500);
        assertEquals("申请中", text(line, R.id.tv_route_state));
        // A loaded line has drawn at least one overlay on the map.
        assertFalse(((MapView) line.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
        // Enrolling needs a confirmation, and it ends with RESULT_OK and a result screen titled
        // 众筹中.
        line.findViewById(R.id.tv_enroll).performClick();
        confirmDialog();
        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        assertEquals("众筹中", text(AppHost.next(line), R.id.tv_result_title));

        // A fresh detail of the same line now counts the enrolment and offers cancelling in place
        // of enrolling.
        line = detail("C003");
        assertEquals("已有2人报名", text(line, R.id.tv_result));
        assertEquals("取消报名", text(line, R.id.tv_crowd));
        // the BACK tab shows the paired line, where this user has not enrolled
        line.findViewById(R.id.ll_title_right).performClick();
        AppHost.idle(1500);
        assertEquals("立即报名", text(line, R.id.tv_enroll));
        // The back icon finishes the detail screen.
        line.findViewById(R.id.iv_back).performClick();
        assertTrue(line.isFinishing());
        line = detail("C003");
        // Cancelling also asks for confirmation and closes the detail, after which a new detail
        // offers enrolling again.
        line.findViewById(R.id.tv_crowd).performClick();
        confirmDialog();
        assertTrue(line.isFinishing());
        assertEquals("立即报名", text(detail("C003"), R.id.tv_enroll));
    }

    @Test
    public void paysACrowdfundingShare() {
        // Logs in before the detail launches, so C001 opens with no gate and offers a share in the
        // crowdfunding.
        AppHost.login("13918180004", login("EnrollRouteDetailActivity"));
        EnrollRouteDetailActivity line = detail("C001");
        assertEquals("参与众筹", text(line, R.id.tv_enroll));
        line.findViewById(R.id.tv_enroll).performClick();
        AppHost.idle(1500);
        // Keeps the payment request, so its result can be forwarded to the detail at the end.
        Intent payIntent = shadowOf(line).peekNextStartedActivityForResult().intent;
        Activity pay = AppHost.next(line);
        assertTrue(pay instanceof CrowdFundingPaySelectActivity);
        // The price label shows the amount as a decimal string, 105.0.
        assertEquals("105.0", text(pay, R.id.tv_price));
        // Alipay is chosen before paying, and each payment is given 2.5 s to be answered.
        pay.findViewById(R.id.rl_pay_aliPay).performClick();
        pay.findViewById(R.id.tv_do_pay).performClick();
        AppHost.idle(2500);
        // billing answers unpaid: the failure dialog only closes, the share is not taken
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failed.findViewById(R.id.bus_dialog_title)).getText().toString().contains("支付失败"));
        failed.findViewById(R.id.bus_dialog_submit).performClick();
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Makes the next payment succeed, so the second attempt ends with RESULT_OK and the
        // success result screen.
        Billing.setNextPaymentSucceeds(true);
        pay.findViewById(R.id.tv_do_pay).performClick();
        AppHost.idle(2500);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("众筹成功，等待开通", text(AppHost.next(pay), R.id.tv_result_title));
        // Forwarding the payment's result makes the detail reload, and its button turns into
        // sharing.
        shadowOf(line).receiveResult(payIntent, Activity.RESULT_OK, null);
        AppHost.idle(1500);
        assertEquals("分享", text(line, R.id.tv_enroll));
    }

    @Test
    public void myLinesAskForLoginThenList() {
        // Logged out, my-lines starts the login for a result as soon as it opens.
        MyInitiateRouteActivity mine = AppHost.launch(MyInitiateRouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInitiateRouteActivity.class));
        Intent gate = shadowOf(mine).getNextStartedActivityForResult().intent;
        LoginActivity login = AppHost.login("13800000003", gate);
        // Forwarding the login's result makes the list load for that user.
        shadowOf(mine).receiveResult(gate, shadowOf(login).getResultCode(), null);
        AppHost.idle(1500);
        // the line this user initiated (newest first) and one enrolled in
        assertTrue(AppHost.shows(mine, "布吉"));
        assertTrue(AppHost.shows(mine, "民治"));
        // The enrolled line 民治 opens its detail for a result, with the line id and the calling
        // screen named in the extras.
        clickItem(mine, "民治");
        Intent open = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals("C001", open.getStringExtra("lineId"));
        assertEquals("MyInitiateRouteActivity", open.getStringExtra("comeFrom"));
    }
}
