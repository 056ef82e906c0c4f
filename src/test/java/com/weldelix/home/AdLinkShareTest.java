/*
 * Robolectric tests of the drawer's advertisement banner and of sharing a line. Each test puts a
 * single ad into the static ad list before the home screen launches, so the drawer shows that ad.
 * An outside link that needs the phone number waits behind a login gate and loads only after the
 * forwarded login result, while an inside link starts the line screen directly. The share test
 * opens the first home card, opens the title bar's share sheet and checks the send intent it
 * starts.
 */
package com.weldelix.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.controller.bus.ChooseToBookActivity2;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.WebViewWithProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An advertisement's web page behind its login gate, an advertisement's in-app link (both
 * from the drawer's banner) and sharing a line from its title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLinkShareTest {

    @BeforeClass
    public static void host() {
        // Runs once for the class, before any test.
        AppHost.start();
    }

    /** A fresh process: nobody logged in, no ads loaded. */
    @Before
    @After
    public void freshProcess() {
        // Runs both before and after each test, so neither the user nor the ad list leaks into
        // another test in either order.
        IApplication.currentUser = null;
        IApplication.adColumns = null;
    }

    private static Activity home() {
        // The package's launch intent resolves to the home activity, just as a launcher would
        // start it.
        Context app = RuntimeEnvironment.getApplication();
        return AppHost.launch(MainFragmentActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The ad list holds a drawer banner (type 6, every city) with the link, as the app's ad list
     * holds its ads before the home screen opens.
     */
    private static HomePageAdcolumnBean drawerBanner(String linkType, String link) {
        // Replaces the whole ad list with this one banner, so it is the banner the drawer shows.
        // Its picture is served from the test server.
        HomePageAdcolumnBean ad = new HomePageAdcolumnBean();
        ad.setType("6");
        ad.setCityName("all");
        ad.setTitle("乘车节");
        ad.setUrl(AppHost.server.url() + "/files/pictures/banner.jpg");
        ad.setLinkType(linkType);
        ad.setLink(link);
        IApplication.adColumns = new ArrayList<HomePageAdcolumnBean>();
        IApplication.adColumns.add(ad);
        return ad;
    }

    @Test
    public void theDrawerBannerOpensItsPageBehindTheLoginGate() {
        // The link ends with an empty phone parameter, and the phone number is appended to it
        // after login.
        String link = AppHost.server.url() + "/share/line/W101?type=work_line&phone=";
        // Sets the ad's need-phone flag to "1", which puts the page behind the login gate.
        drawerBanner("OUTSIDE", link).setNeedPhone("1");
        Activity home = home();
        home.findViewById(R.id.iv_left_nav_banner).performClick();
        Activity page = AppHost.next(home);
        assertEquals(HomePagerAdContentActivity.class, page.getClass());
        assertEquals("乘车节", ((TextView) page.findViewById(R.id.tv_middle_title)).getText().toString());
        android.webkit.WebView web = ((WebViewWithProgress) page.findViewById(R.id.viewWithProgress)).getWebView();
        // Nothing is loaded into the web view before the login.
        assertNull(shadowOf(web).getLastLoadedUrl());

        Intent gate = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        LoginActivity login = AppHost.login("13800000003", gate);
        assertTrue(login.isFinishing());
        // Forwards both the code and the result intent from the login, after which the page loads
        // the link with the phone appended.
        shadowOf(page).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        // the page asks for the phone number: it goes at the end of the link
        assertEquals(link + "13800000003", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDrawerBannersInAppLinkOpensTheLine() {
        // The inside link names the line page and the base line id, and it opens that line with
        // lineBaseId W201 without going through a web page.
        drawerBanner("INNER", "LINEDETAILPAGE&COMMUTE&lineBaseId=W201");
        Activity home = home();
        home.findViewById(R.id.iv_left_nav_banner).performClick();
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseToBookActivity2.class.getName(), line.getComponent().getClassName());
        assertEquals("W201", line.getStringExtra("lineBaseId"));
    }

    @Test
    public void aLineIsSharedFromItsTitleBar() {
        // A location fix is set first, so the home shows line cards to open.
        AppHost.locate();
        Activity home = home();
        Fragment shown = null;
        // Keeps the last fragment that is not hidden, because the home keeps a hidden fragment
        // beside the shown one.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment;
            }
        }
        ((RecyclerView) shown.getView().findViewById(R.id.lv_content)).getChildAt(0).performClick();
        Activity line = AppHost.next(home);
        assertEquals(ChooseToBookActivity2.class, line.getClass());

        // The share icon sits in the title bar view, so it is found inside that bar.
        line.findViewById(R.id.tbv_bar).findViewById(R.id.iv_right_title).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ReceiveCouponShareView && sheet.isShowing());
        // Choosing WeChat closes the sheet and starts a plain send intent whose subject starts
        // with WEIXIN.
        sheet.findViewById(R.id.tv_weixin).performClick();
        assertFalse(sheet.isShowing());
        Intent shared = shadowOf(line).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("WEIXIN"));
        // The text itself is the failure message. It must end with the line's share path,
        // including the boarding and alighting station ids.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT),
                shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/line/W101?type=work_line&bstationId=S08&estationId=S07"));
    }
}
