package com.weldelix;

import android.app.Activity;
import android.content.Intent;

import com.weldelix.fragment.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void theLauncherShowsTheHomeLinesOfTheBackend() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainFragmentActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = AppHost.launch(MainFragmentActivity.class, launch);
        assertTrue(RuntimeEnvironment.getApplication() instanceof IApplication);
        // the first recommended line of the seed runs from 民治
        assertTrue(AppHost.shows(home, "民治"));
    }
}
