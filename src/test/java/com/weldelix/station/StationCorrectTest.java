/*
 * Tests the station correction screen, opened as a user would open it from the boarding station's
 * map window on the line page. One helper drags the map so the needle points at a new spot;
 * another fills the description and taps submit. The tests cover a successful submission, the
 * checks made before anything is sent, the login that follows the backend's refusal, and the limit
 * of one correction per station a day. open() fixes the backend clock, and the @After hook clears
 * it.
 */
package com.weldelix.station;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.StationCorrectActivity;
import com.weldelix.controller.common.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Correcting a station's position. */
@RunWith(RobolectricTestRunner.class)
public class StationCorrectTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @After
    public void wallClock() {
        // Clears the clock open() fixes, so 10:00 does not carry over into later tests.
        AppHost.server.setClock(null);
    }

    /** Starts the screen as a user does: 纠错 in the window of the line page's boarding station, 民治. */
    private static StationCorrectActivity open() {
        AppHost.server.setClock("10:00");   // no bus on the road, whose window would take the station's place
        SearchSuggestionBean start = new SearchSuggestionBean();
        start.setName("民治地铁站");
        start.setLat("22.6262");
        start.setLng("114.0475");
        // The start bean puts the line page's boarding station at 民治, so the map window that holds
        // the correction link is that station's.
        ChooseToBookActivity2 line = AppHost.launch(ChooseToBookActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseToBookActivity2.class).putExtra("lineBaseId", "W101").putExtra("slineId", "W101_S09_S06").putExtra("startBean", start));
        AppHost.idle(1000);
        // The correction link is found by its text inside the map view and then tapped.
        AppHost.tap(AppHost.findText(line.findViewById(R.id.bai_du_map), "纠错"));
        StationCorrectActivity screen = (StationCorrectActivity) AppHost.next(line);
        assertTrue(AppHost.shows(screen, "民治"));
        return screen;
    }

    /** A finger drags the map by a third of its width; returns the point under the needle. */
    private static LatLng drag(StationCorrectActivity screen) {
        MapView map = (MapView) screen.findViewById(R.id.map_View);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // The finger goes down a quarter of the way across and a third of the way down the map, in
        // window coordinates, and moves a third of the map's width along x only. For example, on a
        // 300 px wide map it starts 75 px in and moves 100 px.
        AppHost.drag(map.getRootView(), at[0] + map.getWidth() / 4f, at[1] + map.getHeight() / 3f, map.getWidth() / 3f, 0);
        AppHost.idle(100);
        // The map's centre after the drag is the point the needle marks, and that is what the
        // screen reports.
        return map.getMap().getMapStatus().target;
    }

    private static void submit(StationCorrectActivity screen, String desc) {
        ((EditText) screen.findViewById(R.id.edt_des)).setText(desc);
        AppHost.tap(screen.findViewById(R.id.tv_handle));
        AppHost.idle(900);
    }

    @Test
    public void correctedPositionIsSubmittedAndTheScreenCloses() throws Exception {
        AppHost.login("13917310001", new Intent().putExtra("EnrollOnlineActivity", "StationCorrectActivity"));
        StationCorrectActivity screen = open();
        LatLng marked = drag(screen);
        TextView needle = (TextView) screen.findViewById(R.id.tv_needle_name);
        assertTrue(needle.isShown());
        // The label prints latitude and then longitude to six decimals. Locale.US keeps the
        // decimal separator a dot, so the expected string does not depend on the default locale.
        assertEquals(String.format(Locale.US, "%.6f,%.6f", marked.latitude, marked.longitude), needle.getText().toString());
        // the description takes no more than the counter's 50
        ((EditText) screen.findViewById(R.id.edt_des)).setText(String.format("%060d", 0));
        // Sixty characters go in. The counter reading 50 rather than 60 shows the text was capped.
        assertEquals("50", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());

        submit(screen, "站牌在路口东侧");
        assertNotNull(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功"));
        // the dialog closes itself after 2 s, the screen half a second later
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void correctionChecksAndServerRefusals() throws Exception {
        StationCorrectActivity screen = open();
        // A submission before any drag is refused with the move-the-needle toast, before the
        // description is checked.
        submit(screen, "站牌在路口东侧");
        assertEquals("请您先移动指针到真实的站点位置再提交，谢谢您的合作", ShadowToast.getTextOfLatestToast());
        drag(screen);
        // After a drag, an empty description is the next check that fails.
        submit(screen, "");
        assertEquals("请输入您对于该站点位置的描述后再提交，谢谢您的合作", ShadowToast.getTextOfLatestToast());
        // not logged in: the server answers 401 and the login screen opens
        submit(screen, "站牌在路口东侧");
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("StationCorrectActivity", login.getStringExtra("EnrollOnlineActivity"));

        // one correction a day for a station
        AppHost.login("13917310002", login);
        // This submission succeeds and uses up the day's correction for this station.
        submit(screen, "站牌在路口东侧");
        // A freshly opened screen for the same station, moved again, is refused with the
        // daily-limit toast.
        screen = open();
        drag(screen);
        submit(screen, "再次纠错");
        assertEquals("您今天已提交过纠错信息", ShadowToast.getTextOfLatestToast());
    }
}
