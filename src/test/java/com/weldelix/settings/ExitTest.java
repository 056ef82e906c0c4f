/*
 * Tests leaving the home screen with two back presses. The first press only shows a toast and
 * keeps the activity. The second finishes it and, through the leaving broadcast, clears the static
 * logged-in user.
 */
package com.weldelix.settings;

import android.content.Intent;
import android.view.KeyEvent;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.fragment.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Leave the app with a double back on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Runs once for the class, before the test.
     */
    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void aSecondBackLeavesTheApp() {
        // Logs in first, so the final null check proves the user was dropped.
        AppHost.login("13933330001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        // the leaving broadcast reached CloseDeskTopBroadCast, which dropped the user of this run
        assertNull(IApplication.currentUser);
    }

    private static void back(MainFragmentActivity home) {
        // Only the key-down event is sent, and the idle lets the toast or the broadcast take
        // effect before the checks.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle(100);
    }
}
