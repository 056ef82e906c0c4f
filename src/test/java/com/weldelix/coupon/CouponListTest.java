package com.weldelix.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.campaign.CouponActivity;
import com.weldelix.controller.campaign.InvalidCouponActivity;
import com.weldelix.controller.common.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My coupons page by page (the drawer's "coupon" item), and from their end the used and
 * expired ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Before
    public void freshStart() {
        // the app's user is a static field: a new start has nobody logged in
        IApplication.currentUser = null;
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lvw_coupons)).getRefreshableView();
    }

    private static int coupons(Activity screen) {
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row the list shows for coupon i. */
    private static View row(Activity screen, int i) {
        return list(screen).getAdapter().getView(i + 1, null, list(screen));
    }

    /** Scrolls to the last coupon and pulls the list up, as a finger would. */
    private static void pullUp(Activity screen) {
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lvw_coupons);
        list(screen).setSelection(coupons(screen));
        AppHost.idle(100);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 40, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 0, 0));
        AppHost.idle(1500);
    }

    @Test
    public void myCouponsComePageByPageAndEndInTheInvalidOnes() {
        // 13800000012 holds 12 usable coupons and 2 expired ones
        AppHost.login("13800000012", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        CouponActivity mine = AppHost.launch(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        assertEquals(10, coupons(mine));

        pullUp(mine);
        assertEquals(12, coupons(mine));
        assertTrue(AppHost.findText(row(mine, 11), "最高抵200元") != null);
        // valid for 60 more days
        assertTrue(AppHost.findText(row(mine, 11), "30天后过期") != null);
        ListView lv = list(mine);
        // the last row is the footer that leads to the invalid coupons
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        Activity invalid = AppHost.next(mine);
        assertTrue(invalid instanceof InvalidCouponActivity);
        assertEquals(2, coupons(invalid));
        assertTrue(AppHost.findText(row(invalid, 0), invalid.getString(R.string.coupon_expired)) != null);
    }

    @Test
    public void aLoggedOutUserLogsInFromTheListAndThenSeesTheirCoupons() {
        // a deep link opens the list without the drawer's login gate
        CouponActivity mine = AppHost.launch(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        ShadowActivity.IntentForResult login = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("CouponActivity", login.intent.getStringExtra("EnrollOnlineActivity"));

        LoginActivity loginScreen = AppHost.login("13800000045", login.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        shadowOf(mine).receiveResult(login.intent, Activity.RESULT_OK, null);
        AppHost.idle(1500);
        // a new user's four usable welcome coupons, on one page
        assertEquals(4, coupons(mine));
        assertTrue(AppHost.findText(row(mine, 0), "满20减5") != null);
    }
}
