/*
 * Tests the settings hub reached from the home drawer and the screens it opens: about us, terms of
 * use, feedback and common problems. assertOpens clicks a row and checks the next started
 * activity. loadedUrl reads the URL a page's WebViewWithProgress loaded. About us shows the app
 * version and the service phone, opens the weibo page and copies the account name to the
 * clipboard. The terms page is a file from the app's assets, reached here from the login screen's
 * privacy link.
 */
package com.weldelix.settings;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.common.AboutusActivity;
import com.weldelix.controller.common.CommonProblemActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.UseTermsActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.view.WebViewWithProgress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub (invite code and metro cards: InviteCodeTest, MetroCardTest), about us, common problems, terms of use. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void theDrawerOpensTheSettingsAndEachItemItsScreen() {
        MainFragmentActivity home = AppHost.launch(MainFragmentActivity.class, new Intent());
        home.findViewById(R.id.ll_more).performClick();
        // The settings screen is the activity the home screen started on the click.
        Activity settings = AppHost.next(home);
        // With nobody logged in, the logout row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.bus_setting_ll_logout).getVisibility());
        assertOpens(settings, R.id.bus_setting_ll_aboutus, AboutusActivity.class);
        assertOpens(settings, R.id.bus_setting_ll_Policy, UseTermsActivity.class);
        // feedback asks a logged-out user to log in first
        assertOpens(settings, R.id.ll_7, LoginActivity.class);
        assertOpens(settings, R.id.ll_8, CommonProblemActivity.class);
    }

    @Test
    public void aboutUsShowsTheVersionThePhonesAndTheLinks() {
        // the home screen loads the metadata (service phones) that About reads
        AppHost.launch(MainFragmentActivity.class, new Intent());
        AboutusActivity about = AppHost.launch(AboutusActivity.class, new Intent());
        // The version text is shown exactly as "2.1.3".
        assertEquals("2.1.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView phone = (TextView) about.findViewById(R.id.tv_telephone_2);
        assertEquals("400-800-1234", phone.getText().toString());
        // Tapping the phone starts an intent whose data is the tel: URI of the shown number.
        phone.performClick();
        assertEquals("tel:400-800-1234", shadowOf(about).getNextStartedActivity().getData().toString());

        about.findViewById(R.id.tv_attent_weibo).performClick();
        // The weibo link opens a web page screen at this URL.
        assertEquals("http://localhost/weibo/", loadedUrl(AppHost.next(about)));

        about.findViewById(R.id.tv_attent_account).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account row copies the account name to the clipboard instead of opening anything.
        assertEquals("示例公交", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commonProblemsAndTheTermsShowTheirPages() throws Exception {
        assertEquals("https://static.busapp.example/common/bzzx.html",
                loadedUrl(AppHost.launch(CommonProblemActivity.class, new Intent())));
        // the login screen's privacy link opens the terms, a page of the app's assets
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        login.findViewById(R.id.ll_privacy).performClick();
        assertEquals("file:///android_asset/useritem.html", loadedUrl(AppHost.next(login)));
        // read() returns the first byte, so a value above zero shows the asset exists and is not
        // empty.
        assertTrue(login.getAssets().open("useritem.html").read() > 0);
    }

    private static void assertOpens(Activity settings, int item, Class<?> screen) {
        settings.findViewById(item).performClick();
        // The started activity is taken off the queue, so each call checks only the screen its own
        // click opened.
        assertEquals(screen.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private static String loadedUrl(Activity page) {
        return shadowOf(((WebViewWithProgress) page.findViewById(R.id.viewWithProgress)).getWebView()).getLastLoadedUrl();
    }
}
