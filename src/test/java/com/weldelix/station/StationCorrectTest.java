package com.weldelix.station;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.BusDetailsBean;
import com.weldelix.controller.bus.StationCorrectActivity;
import com.weldelix.controller.common.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import batu84.lib.util.JsonUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 correcting a station's position. */
@RunWith(RobolectricTestRunner.class)
public class StationCorrectTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** Starts the screen as ChooseToBookActivity2 does: with the line's station 车公庙 from the backend. */
    private static StationCorrectActivity open() throws Exception {
        String json = AppHost.backend("/app_lineInfo/workLines/W101");
        BusDetailsBean.StationsBean station = JsonUtils.fromJson2(json, BusDetailsBean.class).getStations().get(2);
        assertEquals("车公庙", station.getName());
        return AppHost.launch(StationCorrectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StationCorrectActivity.class).putExtra("selectBean", station));
    }

    /** Drags the map so that the needle points at the given place. */
    private static void drag(StationCorrectActivity screen, double lat, double lng) {
        ((MapView) screen.findViewById(R.id.map_View)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        AppHost.idle(100);
    }

    private static void submit(StationCorrectActivity screen, String desc) {
        ((EditText) screen.findViewById(R.id.edt_des)).setText(desc);
        screen.findViewById(R.id.tv_handle).performClick();
        AppHost.idle(900);
    }

    @Test
    public void correctedPositionIsSubmittedAndTheScreenCloses() throws Exception {
        AppHost.login("13917310001", new Intent().putExtra("EnrollOnlineActivity", "StationCorrectActivity"));
        StationCorrectActivity screen = open();
        drag(screen, 22.5395, 114.0275);
        TextView needle = (TextView) screen.findViewById(R.id.tv_needle_name);
        assertTrue(needle.isShown());
        assertEquals("22.539500,114.027500", needle.getText().toString());
        // the description takes no more than the counter's 50
        ((EditText) screen.findViewById(R.id.edt_des)).setText(String.format("%060d", 0));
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
        submit(screen, "站牌在路口东侧");
        assertEquals("请您先移动指针到真实的站点位置再提交，谢谢您的合作", ShadowToast.getTextOfLatestToast());
        drag(screen, 22.5395, 114.0275);
        submit(screen, "");
        assertEquals("请输入您对于该站点位置的描述后再提交，谢谢您的合作", ShadowToast.getTextOfLatestToast());
        // not logged in: the server answers 401 and the login screen opens
        submit(screen, "站牌在路口东侧");
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("StationCorrectActivity", login.getStringExtra("EnrollOnlineActivity"));

        // one correction a day for a station
        AppHost.login("13917310002", login);
        submit(screen, "站牌在路口东侧");
        screen = open();
        drag(screen, 22.5396, 114.0276);
        submit(screen, "再次纠错");
        assertEquals("您今天已提交过纠错信息", ShadowToast.getTextOfLatestToast());
    }
}
