/*
 * Tests the customer service item of the home drawer, which opens an AlertDialog list. Choosing
 * item 0 starts the chat through KfStartHelper, and the visitor name it records is a fixed label
 * when logged out and the dashed phone when logged in. Item 1 starts a dial intent for the service
 * number.
 */
package com.weldelix.settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.m7.imkfsdk.KfStartHelper;
import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.fragment.MainFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Contact customer service from the drawer, by chat or by phone. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Runs once for the class, before any test.
     */
    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    /** Each test starts the app anew: nobody logged in. */
    @Before
    public void start() {
        // The static user would otherwise carry over from another test.
        IApplication.currentUser = null;
    }

    @Test
    public void theDrawerOpensTheChatAndTheDialer() {
        // Logged out, so the chat gets the fixed visitor label.
        choose(AppHost.launch(MainFragmentActivity.class, new Intent()), 0);
        assertEquals("Android端访客", KfStartHelper.lastVisitor[1]);

        AppHost.login("13944440001", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        choose(home, 0);
        // Logged in as 13944440001, the visitor name is that phone split 3-4-4 with dashes.
        assertEquals("139-4444-0001", KfStartHelper.lastVisitor[1]);
        AppHost.idle(800);
        choose(home, 1);
        // The dialer is opened with ACTION_DIAL, so the number is shown, not called.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());
    }

    /**
     * Each choice reopens the dialog, then clicks the wanted list position in the newest dialog.
     */
    private static void choose(MainFragmentActivity home, int item) {
        home.findViewById(R.id.ll_customer_service).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }
}
