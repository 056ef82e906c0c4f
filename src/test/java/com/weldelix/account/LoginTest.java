/*
 * Tests phone-and-SMS login in three ways: from the home drawer with a result sent back, with
 * extras naming a line's enrolment page to open next, and the refusals for a blocked account, a
 * wrong code and an empty phone field. AppHost.login runs the login screen for a phone number and
 * a start intent and returns that screen. Each test then checks whether the screen finished, its
 * result code, what it started next and IApplication.currentUser.
 */
package com.weldelix.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weldelix.AppHost;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone number and SMS code, back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void host() {
        AppHost.start();
    }

    @Test
    public void theDrawerLoginSignsInAndReturnsHome() {
        // setup() creates, starts and resumes the activity before anything is clicked.
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        AppHost.idle(1500);
        MainFragmentActivity home = controller.get();
        home.findViewById(R.id.tv_login).performClick();
        // The drawer starts the login for a result; the recorded request is used both to run the
        // login and to hand the answer back.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Paused here so that the resume after the result follows the lifecycle of leaving the
        // screen and coming back.
        controller.pause();
        // a new number registers on its first login
        LoginActivity login = AppHost.login("13911110001", asked.intent);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The shared current user now holds the number that was just used to log in.
        assertEquals("13911110001", IApplication.currentUser.getA6());
        // Delivers the login's OK back to the home screen as the system would, before the home
        // screen resumes.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // After the resume the drawer shows the number masked, keeping the first three and last
        // four digits and hiding the four in between.
        controller.resume();
        // the drawer shows the number of the user now logged in
        assertEquals("139****0001", ((TextView) home.findViewById(R.id.tv_tel)).getText().toString());
    }

    @Test
    public void aLineToEnrollOpensAfterLogin() {
        // The extras ask a finished login to continue to a line's enrolment page, with C001
        // carried under data.
        LoginActivity login = AppHost.login("13911110002", new Intent()
                .putExtra("EnrollOnlineActivity", "MainFragment_EnrollRouteDetail").putExtra("data", "C001"));
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EnrollRouteDetailActivity.class.getName(), next.getComponent().getClassName());
        // The value sent under data reaches the enrolment page under the key lineId.
        assertEquals("C001", next.getStringExtra("lineId"));
    }

    @Test
    public void theScreenRefusesBlockedAccountsWrongCodesAndAnEmptyPhone() {
        // The backend blocks this account, so the login is refused with a toast and no current
        // user is set.
        LoginActivity login = AppHost.login("13800000004", new Intent().putExtra("EnrollOnlineActivity", "MainFragmentActivity"));
        assertEquals("账号已被禁用", ShadowToast.getTextOfLatestToast());
        assertNull(IApplication.currentUser);

        // Reads the code the backend sent and types one that cannot match it: if 0000 was sent,
        // 1111 is typed, otherwise 0000.
        String sent = AppHost.server.smsCode("13800000004");
        ((EditText) login.findViewById(R.id.pin_code)).setText("0000".equals(sent) ? "1111" : "0000");
        login.findViewById(R.id.tv_signin).performClick();
        AppHost.idle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_tele)).setText("");
        // With the phone field emptied, the sign-in is refused with a toast, the screen stays open
        // and nobody is logged in.
        login.findViewById(R.id.tv_signin).performClick();
        AppHost.idle(300);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(IApplication.currentUser);

        // the code panel's close goes back to the phone number
        ((EditText) login.findViewById(R.id.et_tele)).setText("13800000005");
        // A number plus a tap on the login button opens the code panel; its close icon then hides
        // the panel and brings back the phone field.
        AppHost.tap(login.findViewById(R.id.tv_login));
        AppHost.idle(500);
        AppHost.tap(login.findViewById(R.id.iv_close));
        assertFalse(login.findViewById(R.id.ll_verify_content).isShown());
        assertTrue(login.findViewById(R.id.et_tele).isShown());
    }
}
