/*
 * Robolectric tests of the home screen, city choice and line search. The fragment shown depends on
 * the user: a logged-out user gets the new-user page, and a user with an earlier ticket gets the
 * returning-user page. Helpers step the main looper in 50 ms slices, type into fields, pick
 * suggestions by name and tap recycler items by binding them, and search runs these in order:
 * start field, start pick, end field, end pick, then the search button. The static user is cleared
 * before each test, and the server clock is reset after each test, because both persist across
 * tests.
 */
package com.weldelix.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.EticketBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.beans.StationBean;
import com.weldelix.controller.bus.ChooseOpenedCityActivity;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.PictruePanoramaActivity;
import com.weldelix.controller.bus.WorkLineTicketDetailActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.SettingActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.fragment.NewUserFragment;
import com.weldelix.fragment.OldUserFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import batu84.lib.LibApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (a new user's recommended lines, a returning user's history lines and
 * tickets, the drawer, what it shows without network or location), choosing the city and
 * searching lines between two places (suggestions as the user types, the search button of both
 * home pages, the lines found with the crowd lines appended, the checks before a search).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void host() {
        // Runs once for the class, before any test.
        AppHost.start();
    }

    /** A fresh process: nobody logged in yet. */
    @Before
    public void freshProcess() {
        // Each test starts logged out, so a test that needs a user logs in itself.
        IApplication.currentUser = null;
    }

    @After
    public void wallClock() {
        // Puts the server back on the wall clock, so the 10:00 set in one test does not leak into
        // the next.
        AppHost.server.setClock(null);
    }

    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent, as a launcher would start the home.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The home fragment on show (the home keeps a hidden one it showed before). */
    private static Fragment shown(Activity home) {
        // Returns the first fragment that is not hidden, or null when every fragment is hidden.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Lets the clock run, so delayed work and animations end. */
    private static void run(int millis) {
        // Steps in 50 ms slices and rounds up, so run(30) advances 50 ms and run(2100) advances 42
        // slices, or 2.1 s. Each slice first drains AppHost's pending work, then the main looper.
        for (int t = 0; t < millis; t += 50) {
            AppHost.idle(0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps the item at the position of the list, bound as the list binds it on screen. */
    private static void tap(RecyclerView list, int position) {
        // Creates and binds a holder itself, so an item can be clicked even when it is not laid
        // out on screen. The click listener is attached at bind time.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** Taps the field and types the text, then lets the suggestions arrive. */
    private static void type(View field, String text) {
        // A down and an up are sent before the text is set, as a finger would focus the field. The
        // pause afterwards gives the suggestions time to load.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ((EditText) field).setText(text);
        AppHost.idle(900);
    }

    /** Taps the suggestion with the name, then lets the list slide away. */
    private static void pick(ListView suggestions, String name) {
        // Matches the name against each suggestion bean in adapter order, and fails the test when
        // none has it. run(700) lets the list's slide-away finish.
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            if (name.equals(((SearchSuggestionBean) suggestions.getAdapter().getItem(i)).getName())) {
                suggestions.performItemClick(null, i, i);
                run(700);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    /** Searches from 民治 to 深圳湾公园 on the page and returns the list of lines found. */
    private static RecyclerView search(View page) {
        // The start and end fields share one suggestion list. The destination must give exactly 2
        // suggestions, and the results are read only after the search request and its animations.
        ListView suggestions = (ListView) page.findViewById(R.id.mlv_search_stations);
        type(page.findViewById(R.id.aetv_start_station), "民治");
        pick(suggestions, "民治");
        type(page.findViewById(R.id.aetv_end_station), "深圳湾公园");
        assertEquals(2, suggestions.getAdapter().getCount());
        pick(suggestions, "深圳湾公园");
        page.findViewById(R.id.iv_search_route).performClick();
        AppHost.idle(1500);
        run(2000);
        return (RecyclerView) page.findViewById(R.id.lvw_routes_search);
    }

    /** Tomorrow's ticket of line W101, bought earlier by the logged-in enterprise user and paid. */
    private static String boughtEarlier() throws Exception {
        // Needs a logged-in enterprise user. It takes the second schedule entry, books it from S09
        // to S06, pays it through the enterprise endpoint, and returns the order number.
        JSONArray days = new JSONObject(AppHost.backend("/app_lineInfo/workLines/W101/schedules")).getJSONArray("classes");
        String orderNo = new JSONObject(AppHost.backend("/app_book/bookTicket?lineBaseid=W101&bstationId=S09&estationId=S06&lineClassIds="
                + days.getJSONObject(1).getString("lineClassid"))).getString("orderNo");
        AppHost.backend("/app_payNew/enterprisePay?orderNo=" + orderNo);
        return orderNo;
    }

    @Test
    public void aNewUserSeesTheRecommendedLinesOpensOneAndOpensTheDrawer() {
        // Located and logged out, the home shows the new-user page of recommended lines.
        AppHost.locate();
        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        assertTrue(shown(home) instanceof NewUserFragment);
        View page = shown(home).getView();
        assertNotNull(AppHost.findText(page, "龙华—科技园"));

        RecyclerView lines = (RecyclerView) page.findViewById(R.id.lv_content);
        // each card laid out in the page at its own height
        assertEquals(lines.getAdapter().getItemCount(), lines.getChildCount());
        AppHost.tap(lines.getChildAt(0));
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), line.getComponent().getClassName());
        assertEquals("W101", line.getStringExtra("lineBaseId"));
        // the nearest boarding stop of the nearest line
        assertEquals("W101_S08_S07", line.getStringExtra("slineId"));
        // the line page starts at the device's location: with no bus on the road, the walk to the boarding stop
        // runs and opens its window on the map, a tap on which opens the stop's photos and panorama
        AppHost.server.setClock("10:00");
        Activity linePage = AppHost.launch(ChooseToBookActivity2.class, line);
        TextView stop = AppHost.findText(linePage.findViewById(R.id.bai_du_map), "深圳北站");
        // The stop's name must fit on a single line inside the map window.
        assertEquals(1, stop.getLineCount());
        AppHost.tap(stop);
        Intent photos = shadowOf(linePage).getNextStartedActivity();
        assertEquals(PictruePanoramaActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("深圳北站", ((StationBean) photos.getSerializableExtra("selectBean")).getA2());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_main);
        page.findViewById(R.id.iv_menu_left).performClick();
        // Twenty frames of run(30) advance the drawer by 50 ms each, 1 s in all, with
        // computeScroll moving it on every frame.
        for (int frame = 0; frame < 20; frame++) {
            // the drawer slides on each frame's draw pass
            drawer.computeScroll();
            run(30);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // its header's login, its last row and the city below them take a finger's tap
        AppHost.tap(home.findViewById(R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(home.findViewById(R.id.ll_more));
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(home.findViewById(R.id.tv_city));
        assertEquals(ChooseOpenedCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReturningUserSeesHisHistoryLineAndUpcomingTicket() throws Exception {
        // Logs in and buys a ticket, so the home shows the returning-user page with history and
        // tickets.
        AppHost.login("13800000001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        String orderNo = boughtEarlier();

        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        assertTrue(shown(home) instanceof OldUserFragment);
        View page = shown(home).getView();
        RecyclerView history = (RecyclerView) page.findViewById(R.id.lv_content);
        RecyclerView tickets = (RecyclerView) page.findViewById(R.id.lv_content_ticket);
        assertTrue(history.isShown() && tickets.isShown());
        // his unused coupons put a dot on the drawer's coupon row
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_coupon_pot).getVisibility());

        // the newest line bought comes first
        tap(history, 0);
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), line.getComponent().getClassName());
        assertEquals("W101_S09_S06", line.getStringExtra("slineId"));
        assertEquals("RouteFragment", line.getStringExtra("comeFrom"));
        String shown = null;
        // Taps the tickets one at a time until one opens the bought order, then stops; the
        // assertion below fails if no ticket matches.
        for (int i = 0; i < tickets.getAdapter().getItemCount() && !orderNo.equals(shown); i++) {
            tap(tickets, i);
            Intent ticket = shadowOf(home).getNextStartedActivity();
            assertEquals(WorkLineTicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
            shown = ((EticketBean) ticket.getSerializableExtra("EticketBean")).getOrderNo();
        }
        assertEquals(orderNo, shown);
    }

    @Test
    public void withoutNetworkOrLocationTheHomeSaysWhy() {
        // Built through a controller so the test can pause and resume the home, which checks the
        // network again on resume.
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, launcher()).setup();
        AppHost.idle(1500);
        MainFragmentActivity home = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        AppHost.idle(300);
        assertTrue(AppHost.shows(home, "当前网络环境不佳，无法获取内容"));

        // back on the network, still no location fix (nothing started GpsService): after 2 s
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With no location fix, the page falls back to its no-location message after about 2 s, so
        // run(2100) passes that delay.
        assertTrue(((LibApplication) home.getApplication()).lastLocation == null);
        controller.pause().resume();
        run(2100);
        View page = shown(home).getView();
        assertNotNull(AppHost.findText(page, "无法获得您的位置"));
        TextView toSettings = (TextView) page.findViewById(R.id.tv_empty_intent_recommend);
        assertEquals(home.getString(R.string.click_to_location), toSettings.getText().toString());
        toSettings.performClick();
        // The page's link opens the app's system details screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void theDrawersCityLabelChoosesTheCity() {
        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        TextView city = (TextView) home.findViewById(R.id.tv_city);
        // no location fix yet: the built-in default city
        assertEquals(home.getString(R.string.shangrao), city.getText().toString());

        city.performClick();
        // Peeks the request, so the chooser's result can be forwarded to the home.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity chooser = AppHost.next(home);
        assertEquals(ChooseOpenedCityActivity.class, chooser.getClass());
        ListView cities = (ListView) chooser.findViewById(R.id.lv_content);
        // The first city offered is 深圳市, and clicking it finishes the chooser with that city as
        // its result.
        assertEquals("深圳市", cities.getAdapter().getItem(0));
        cities.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppHost.idle(500);

        // The chosen city shows in the label, is stored on the application, and is saved under
        // last_city in the city_shareprefe preferences.
        assertEquals("深圳市", city.getText().toString());
        assertEquals("深圳市", ((LibApplication) home.getApplication()).selectedCity);
        assertEquals("深圳市", home.getSharedPreferences("city_shareprefe", 0).getString("last_city", null));
    }

    @Test
    public void aNewUserFindsTheLinesBetweenTwoPlacesWithTheCrowdLinesAppended() {
        AppHost.locate();
        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        assertTrue(shown(home) instanceof NewUserFragment);
        RecyclerView found = search(shown(home).getView());

        assertTrue(found.isShown());
        tap(found, 0);
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), line.getComponent().getClassName());
        // The found line opens from the searched stops, and the start place travels along in the
        // startBean extra.
        assertEquals("W101_S09_S07", line.getStringExtra("slineId"));
        assertEquals("民治", ((SearchSuggestionBean) line.getSerializableExtra("startBean")).getName());
        // the crowd line from 民治 to 深圳湾公园, after the line: a login first, then its page
        tap(found, 1);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("C001", login.getStringExtra("data"));
        assertEquals("MainFragment_EnrollRouteDetail", login.getStringExtra("EnrollOnlineActivity"));
    }

    @Test
    public void aReturningUserSearchesFromTheSearchBar() throws Exception {
        AppHost.login("13800000001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        boughtEarlier();
        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        assertTrue(shown(home) instanceof OldUserFragment);
        View page = shown(home).getView();
        // The returning-user page shows its search card only after the city-route bar is tapped
        // and its animation runs.
        page.findViewById(R.id.ll_city_route).performClick();
        run(1500);
        assertTrue(page.findViewById(R.id.cv_start_end_search).isShown());

        RecyclerView found = search(page);
        assertTrue(found.isShown());
        assertNotNull(AppHost.findText(found, "龙华—科技园"));
        // Logged in, the crowd line at position 1 opens its page directly, with its id under
        // "lineId".
        tap(found, 1);
        assertEquals("C001", shadowOf(home).getNextStartedActivity().getStringExtra("lineId"));
    }

    @Test
    public void theSearchChecksItsFields() {
        Activity home = AppHost.launch(MainFragmentActivity.class, launcher());
        View page = shown(home).getView();
        View searchButton = page.findViewById(R.id.iv_search_route);
        ListView suggestions = (ListView) page.findViewById(R.id.mlv_search_stations);

        // With both fields empty, the search button and the swap button each show their own toast.
        searchButton.performClick();
        assertEquals(home.getString(R.string.all_empty_station), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tb_station_change).performClick();
        assertEquals("完善始发地和目的地", ShadowToast.getTextOfLatestToast());

        type(page.findViewById(R.id.aetv_start_station), "民治");
        // Typed text that was not picked from the suggestions does not count as a station, first
        // for the start and then for the end.
        searchButton.performClick();
        assertEquals(home.getString(R.string.please_choose_up_station), ShadowToast.getTextOfLatestToast());
        pick(suggestions, "民治");
        type(page.findViewById(R.id.aetv_end_station), "科技");
        searchButton.performClick();
        assertEquals(home.getString(R.string.please_choose_down_station), ShadowToast.getTextOfLatestToast());

        // a line among the suggestions opens that line
        type(page.findViewById(R.id.aetv_end_station), "龙华—科技园");
        pick(suggestions, "龙华—科技园");
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), line.getComponent().getClassName());
        assertEquals("W101", line.getStringExtra("lineBaseId"));
    }
}
