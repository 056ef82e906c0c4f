package com.weldelix.coupon;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldelix.AppHost;
import com.weldelix.R;
import com.weldelix.beans.CouponBean2;
import com.weldelix.controller.campaign.UseCouponActivity;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;

import org.junit.After;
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
 * Choosing the coupon for an order, from the transfer booking's pay details and with the
 * intents the commuter booking and the charter order send; which coupons each order may take.
 */
@RunWith(RobolectricTestRunner.class)
public class UseCouponTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @After
    public void wallClock() {
        AppHost.server.setClock(null);
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pv_list_view)).getRefreshableView();
    }

    private static ListAdapter coupons(Activity screen) {
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    /** The position of the coupon with this label text, counted as the list counts (from 1). */
    private static int rowOf(Activity screen, String msg) {
        for (int i = 0; i < coupons(screen).getCount(); i++) {
            if (msg.equals(((CouponBean2) coupons(screen).getItem(i)).getMsg())) {
                return i + 1;
            }
        }
        return -1;
    }

    /** The pay details dialog of the transfer booking. */
    private static View details(Activity book) {
        return ((DialogFragment) book.getFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void aCouponChosenInTheTransferPayDetailsChangesWhatIsPaid() {
        AppHost.server.setClock("10:00");
        AppHost.login("13800000012", new Intent().putExtra("EnrollOnlineActivity", "TranShipBookActivity"));
        SingleTranShipBookActivity book = AppHost.launch(SingleTranShipBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleTranShipBookActivity.class)
                        .putExtra("lineId", "T301").putExtra("bstationId", "S06").putExtra("estationId", "S05"));
        book.findViewById(R.id.ll_choose_submit).performClick();
        AppHost.idle(300);
        // the screen picked the coupon that takes most off the fare of 2: 1 yuan
        assertEquals("1.0", ((TextView) details(book).findViewById(R.id.tv_order_amount)).getText().toString());

        details(book).findViewById(R.id.ll_coupon_choose_content).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(book).getNextStartedActivityForResult();
        UseCouponActivity use = AppHost.launch(UseCouponActivity.class, choose.intent);
        // transfer coupons only, and not the one that needs a fare of 5; the picked one is marked
        assertEquals(2, coupons(use).getCount());
        assertEquals(-1, rowOf(use, "满5减2"));
        assertTrue(((CouponBean2) coupons(use).getItem(rowOf(use, "无门槛") - 1)).isChoose());

        // the 20% off coupon: 2 x 0.2 = 0.4 off
        list(use).performItemClick(null, rowOf(use, "不限金额"), 0);
        assertTrue(use.isFinishing());
        shadowOf(book).receiveResult(choose.intent, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
        AppHost.idle(300);
        assertEquals("1.6", ((TextView) details(book).findViewById(R.id.tv_order_amount)).getText().toString());
    }

    @Test
    public void theCharterAndCommuterOrdersGetOnlyTheCouponsThatApply() {
        AppHost.login("13800000012", new Intent().putExtra("EnrollOnlineActivity", "ChooseToBookActivity2"));
        // charter order of 400: charter coupons, less those needing 500 or 1000
        UseCouponActivity charter = AppHost.launch(UseCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class)
                        .putExtra("comeFrom", "CharteredBusConfirmOrderActivity").putExtra("price", "400.0"));
        assertEquals(1, coupons(charter).getCount());
        assertTrue(rowOf(charter, "最高抵200元") > 0);

        // commuter line W201: commuter coupons, less the one only for W101; "don't use" answers 8
        UseCouponActivity commuter = AppHost.launch(UseCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class)
                        .putExtra("lineBaseId", "W201"));
        assertEquals(5, coupons(commuter).getCount());
        assertEquals(-1, rowOf(commuter, "限龙华—科技园"));
        commuter.findViewById(R.id.tv_no_use_coupon).performClick();
        assertEquals(UseCouponActivity.RESULT_NO_COUPON, shadowOf(commuter).getResultCode());
        assertTrue(commuter.isFinishing());
    }
}
