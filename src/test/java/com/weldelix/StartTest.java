/*
 * Tests how the app starts. The package's launch intent must point at MainFragmentActivity. The
 * location service is created and handed a start command. The home screen opened from that same
 * intent must then show the boarding station of the recommended line.
 */
package com.weldelix;

import android.app.Activity;
import android.content.Intent;

import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.service.GpsService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void host() {
        // Runs once for the whole class, before any test reaches the app or the backend.
        AppHost.start();
    }

    @Test
    public void theLauncherShowsTheHomeLinesOfTheBackend() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must be the home activity, because the rest of the test
        // launches with this exact intent.
        assertEquals(MainFragmentActivity.class.getName(), launch.getComponent().getClassName());
        // the location service IApplication starts, run as the system would
        Robolectric.buildService(GpsService.class).create().startCommand(0, 0);
        // Opened with the package's own launch intent, and only after the location service has
        // handled its start command.
        Activity home = AppHost.launch(MainFragmentActivity.class, launch);
        // The application object must be IApplication, the class whose static currentUser field
        // the other tests clear and read.
        assertTrue(RuntimeEnvironment.getApplication() instanceof IApplication);
        // the recommended line nearest to the device's location boards at 深圳北站
        assertTrue(AppHost.shows(home, "深圳北站"));
    }
}
