/*
 * Tests that a session survives an app restart and that a logout does too. After logging out
 * through settings, the test asks the backend directly, using the session id from HttpUtils'
 * cookie, whether that session is still logged in. A restart is simulated by clearing
 * IApplication.currentUser and launching the home screen, which must restore the user from
 * storage, or not restore one after a logout.
 */
package com.weldelix.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.fragment.MainFragmentActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import batu84.lib.util.HttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the settings; a login outlives a restart of the app, a logout too. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void theSettingsLogOutEndsTheSession() throws Exception {
        AppHost.login("13922220001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        // Read right after login and kept so the backend can be asked about this same session once
        // the user has logged out.
        String sid = HttpUtils.getCookieString();
        // Before the logout, the backend reports this session as logged in.
        assertEquals("1", isLogin(sid));
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        home.findViewById(R.id.ll_more).performClick();
        Activity settings = AppHost.next(home);
        settings.findViewById(R.id.bus_setting_ll_logout).performClick();
        // Confirms the logout in the dialog the logout row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.bus_dialog_submit).performClick();
        AppHost.idle(500);
        assertNull(IApplication.currentUser);
        // The same session id now reads as logged out at the backend too, not only on the device.
        assertEquals("0", isLogin(sid));
        // After logging out, settings starts the home screen.
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // and the next start of the app stays logged out
        AppHost.launch(MainFragmentActivity.class, new Intent());
        // A fresh launch restores no user, so the logout reached what the app keeps in storage as
        // well.
        assertNull(IApplication.currentUser);
    }

    @Test
    public void aLoginOutlivesARestart() {
        AppHost.login("13922220002", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        // the process ends: only what the app stored remains
        IApplication.currentUser = null;
        // Launching the home screen is what restores the user from the app's stored data.
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        assertEquals("13922220002", IApplication.currentUser.getA6());
        assertEquals("139****0002", ((TextView) home.findViewById(R.id.tv_tel)).getText().toString());
    }

    /** What the backend says of the session: "1" logged in, "0" not. */
    private static String isLogin(String sid) throws Exception {
        // Queries the backend directly over HTTP with the session id as the sid parameter, without
        // going through the app.
        InputStream in = new URL(AppHost.server.url() + "/app_loginAndRegister/todayFirstOpen?sid=" + sid).openStream();
        // The \A delimiter makes Scanner return the whole response body as one token, which is
        // then parsed as JSON.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("isLogin");
    }
}
